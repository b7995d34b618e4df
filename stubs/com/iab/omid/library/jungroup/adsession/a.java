// Stand-in for the OM SDK's ad events (not served): load and impression signals of a session.
package com.iab.omid.library.jungroup.adsession;

public final class a {
    public final l adSession;

    private a(l session) {
        this.adSession = session;
    }

    /** Throws IllegalArgumentException for a null session, IllegalStateException for a finished one. */
    public static a a(b session) {
        com.iab.omid.library.jungroup.d.d.a("AdSession is null", session);
        l internal = (l) session;
        if (internal.isFinished) {
            throw new IllegalStateException("AdSession is finished");
        }
        // Each call here returns a new events object; the public AdEvents.createAdEvents throws
        // IllegalStateException if the session already has one.
        return new a(internal);
    }

    /** Signals that the ad loaded, with its VAST properties. The session must be started. */
    public void a(com.iab.omid.library.jungroup.adsession.media.d vastProperties) {
        com.iab.omid.library.jungroup.d.d.a("VastProperties is null", vastProperties);
        com.iab.omid.library.jungroup.d.d.a(adSession);
        adSession.statePublisher.a("loaded", vastProperties.a());
    }

    /** Signals the impression. The session must be started. */
    public void a() {
        com.iab.omid.library.jungroup.d.d.a(adSession);
        adSession.statePublisher.a("impression");
    }
}
