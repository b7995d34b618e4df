// Stand-in for the OM SDK's public entry point (com.iab.omid.library.jungroup.Omid, not served): activates the holder OmidActivation.
package com.iab.omid.library.jungroup;

import android.content.Context;

public final class Omid {
    private Omid() {
    }

    /** Throws IllegalArgumentException when the context is null. */
    public static void activate(Context context) {
        OmidActivation.a.a(context);
    }

    public static boolean isActive() {
        return OmidActivation.a.a;
    }
}
