// Stand-in for the OM SDK's creative type (not served).
package com.iab.omid.library.jungroup.adsession;

/**
 * The public CreativeType also has HTML_DISPLAY, NATIVE_DISPLAY and AUDIO.
 */
public enum f {
    DEFINED_BY_JAVASCRIPT,
    VIDEO
}
