// Stand-in for the OM SDK's impression type (not served).
package com.iab.omid.library.jungroup.adsession;

/**
 * The public ImpressionType has more values, such as LOADED and VIEWABLE.
 */
public enum h {
    DEFINED_BY_JAVASCRIPT,
    BEGIN_TO_RENDER
}
