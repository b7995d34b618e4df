// Stand-in for the OM SDK's event owner (not served).
package com.iab.omid.library.jungroup.adsession;

public enum i {
    NATIVE,
    JAVASCRIPT,
    NONE
}
