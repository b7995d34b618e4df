// Stand-in for the OM SDK's media events (not served): video events of a session whose media events the native side owns.
package com.iab.omid.library.jungroup.adsession.media;

import com.iab.omid.library.jungroup.adsession.i;
import com.iab.omid.library.jungroup.adsession.l;

public final class b {
    public final l adSession;

    private b(l session) {
        this.adSession = session;
    }

    /**
     * Throws IllegalArgumentException for a null session, IllegalStateException when the session is
     * finished or its media events are not owned natively.
     */
    public static b a(com.iab.omid.library.jungroup.adsession.b session) {
        com.iab.omid.library.jungroup.d.d.a("AdSession is null", session);
        l internal = (l) session;
        if (internal.configuration.d != i.NATIVE) {
            throw new IllegalStateException("Media events are not owned by the native side");
        }
        if (internal.isFinished) {
            throw new IllegalStateException("AdSession is finished");
        }
        return new b(internal);
    }

    /** User interaction (click). */
    public void a() {
        com.iab.omid.library.jungroup.d.d.a(adSession);
        // The interaction type is always click here; the public adUserInteraction takes it as an
        // argument.
        adSession.statePublisher.a("adUserInteraction", "click");
    }

    /** Playback start; the duration (seconds) must be positive. */
    public void a(float duration) {
        if (duration <= 0) {
            throw new IllegalArgumentException("Invalid Media duration");
        }
        com.iab.omid.library.jungroup.d.d.a(adSession);
        // The public start also takes the player volume.
        adSession.statePublisher.a("start", duration);
    }
}
