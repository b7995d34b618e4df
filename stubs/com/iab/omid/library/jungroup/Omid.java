// Stand-in for the OM SDK's public entry point (com.iab.omid.library.jungroup.Omid, not served): activates the holder a_2.
package com.iab.omid.library.jungroup;

import android.content.Context;

public final class Omid {
    private Omid() {
    }

    /** Throws IllegalArgumentException when the context is null. */
    public static void activate(Context context) {
        a_2.a.a(context);
    }

    public static boolean isActive() {
        return a_2.a.a;
    }
}
