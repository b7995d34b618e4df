// Stand-in for the OM SDK's ad session context type (not served).
package com.iab.omid.library.jungroup.adsession;

/**
 * The public context type also has a JAVASCRIPT value.
 */
public enum e {
    HTML,
    NATIVE
}
