// Stand-in for the OM SDK's app state holder (not served): whether it is started, whether ads are in the foreground, and the context it started with.
package com.iab.omid.library.jungroup.b;

import android.content.Context;

public final class b {
    public static final b d = new b();

    public boolean started;
    public boolean inForeground;
    public Object c;

    private b() {
    }

    /** Started by the first active session, which is showing, so the app is in the foreground. */
    public void a(Context context) {
        started = true;
        inForeground = true;
        c = context;
    }
}
