// Stand-in for the OM SDK's ad session implementation (not served): keeps the ad view, the friendly obstructions, the started and finished flags and the publisher that talks to the OM web view.
package com.iab.omid.library.jungroup.adsession;

import android.view.View;
import android.webkit.WebView;

import com.iab.omid.library.jungroup.OmidActivation;
import com.iab.omid.library.jungroup.publisher.a;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class l extends b {
    /** Friendly obstructions, one entry per view. */
    public final List<com.iab.omid.library.jungroup.b.c> c = new ArrayList<>();
    /** The registered ad view. */
    public WeakReference<View> d = new WeakReference<>(null);
    /** Publishes session events to the OM web view; null once the session is finished. */
    public a statePublisher;
    /** True once started. */
    public boolean isStarted;
    /** True once finished. */
    public boolean isFinished;

    public final String id = UUID.randomUUID().toString();
    public final c configuration;
    public final d context;

    /** Throws IllegalArgumentException when the configuration or context is null. */
    public l(c configuration, d context) {
        // There is no activation check here; the public AdSession.createAdSession throws
        // IllegalStateException if Omid.activate has not run.
        com.iab.omid.library.jungroup.d.d.a("AdSessionConfiguration is null", configuration);
        com.iab.omid.library.jungroup.d.d.a("AdSessionContext is null", context);
        this.configuration = configuration;
        this.context = context;
        if (context.f == e.HTML) {
            statePublisher = new a(context.b, false);
        } else {
            // A native ad has no web view of its own: the publisher runs the OM SDK script in one.
            WebView omWebView = new WebView(OmidActivation.a.b);
            omWebView.getSettings().setJavaScriptEnabled(true);
            String script = context.c == null ? "" : context.c;
            omWebView.loadDataWithBaseURL(null, "<html><head><script type=\"text/javascript\">" + script
                    + "</script></head><body></body></html>", "text/html", "UTF-8", null);
            statePublisher = new a(omWebView, true);
        }
        com.iab.omid.library.jungroup.b.a.c.a.add(this);
    }

    @Override
    public void a() {
        if (isStarted) {
            return;
        }
        isStarted = true;
        com.iab.omid.library.jungroup.b.a registry = com.iab.omid.library.jungroup.b.a.c;
        boolean firstActive = registry.b.isEmpty();
        registry.b.add(this);
        if (firstActive) {
            // The first active session starts the volume observer, the app state and the view walk.
            com.iab.omid.library.jungroup.b.g.a().a(OmidActivation.a.b);
            com.iab.omid.library.jungroup.b.b.d.a(OmidActivation.a.b);
            com.iab.omid.library.jungroup.walking.b.a();
        }
        statePublisher.a(this);
    }

    /** Registers the ad view, replacing the previous one. */
    public void a(View adView) {
        // Null views and finished sessions are accepted here; the public registerAdView throws
        // IllegalArgumentException for a null view and does nothing once the session is finished.
        d = new WeakReference<>(adView);
    }

    @Override
    public void a(View friendlyObstruction, g purpose) {
        if (isFinished) {
            return;
        }
        com.iab.omid.library.jungroup.d.d.a("FriendlyObstruction is null", friendlyObstruction);
        for (com.iab.omid.library.jungroup.b.c entry : c) {
            if (entry.a.get() == friendlyObstruction) {
                return;
            }
        }
        c.add(new com.iab.omid.library.jungroup.b.c(friendlyObstruction, purpose));
    }
}
