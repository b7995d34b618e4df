// Stand-in for the OM SDK's argument and state checks (not served).
package com.iab.omid.library.jungroup.d;

import com.iab.omid.library.jungroup.adsession.l;

public final class d {
    private d() {
    }

    /** Throws IllegalArgumentException with the message when the object is null. */
    public static void a(String message, Object object) {
        if (object == null) {
            throw new IllegalArgumentException(message);
        }
    }

    /** Throws IllegalStateException unless the session was started and is not finished. */
    public static void a(l session) {
        if (session.isFinished) {
            throw new IllegalStateException("AdSession is finished");
        }
        if (!session.isStarted) {
            throw new IllegalStateException("AdSession is not started");
        }
    }
}
