// Stand-in for the OM SDK's friendly obstruction purpose (not served); FriendlyObstructionPurpose names it too.
package com.iab.omid.library.jungroup.adsession;

/**
 * The public purpose also has VIDEO_CONTROLS, NOT_VISIBLE and OTHER.
 */
public enum g {
    CLOSE_AD
}
