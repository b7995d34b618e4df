// Stand-in for the OM SDK's session state publisher (not served): sends a session's events to its OM web view.
package com.iab.omid.library.jungroup.publisher;

import android.webkit.WebView;

import com.iab.omid.library.jungroup.adsession.l;
import com.iab.omid.library.jungroup.b.f;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

public final class a {
    private WeakReference<WebView> webView;
    /** Native sessions own their web view, so it is destroyed with the session. */
    private final boolean ownsWebView;
    /** The web view a native session owns, held here (nothing else holds it) until dropped. */
    private WebView ownedWebView;
    /** When the ad view last changed (System.nanoTime), 0 if never. */
    public long viewChangedAt;

    public a(WebView webView, boolean ownsWebView) {
        this.webView = new WeakReference<>(webView);
        this.ownsWebView = ownsWebView;
        this.ownedWebView = ownsWebView ? webView : null;
    }

    /** Sends the start of the session with its configuration and context. */
    public void a(l session) {
        JSONObject data = new JSONObject();
        try {
            data.put("impressionOwner", session.configuration.c.name().toLowerCase());
            data.put("mediaEventsOwner", session.configuration.d.name().toLowerCase());
            data.put("creativeType", session.configuration.a.name().toLowerCase());
            data.put("impressionType", session.configuration.b.name().toLowerCase());
            data.put("partnerName", session.context.a.a);
            data.put("partnerVersion", session.context.a.b);
            if (session.context.e != null) {
                data.put("customReferenceData", session.context.e);
            }
        } catch (JSONException ignored) {
            // Only strings are put, which JSONObject accepts.
        }
        f.a(c(), "startSession", session.id, data);
    }

    /** Sends a named event with its parameters. */
    public void a(String event, Object... params) {
        Object[] args = new Object[params.length + 1];
        args[0] = event;
        System.arraycopy(params, 0, args, 1, params.length);
        f.a(c(), "publishMediaEvent", args);
    }

    /** Drops the web view; a web view the session owns is destroyed. */
    public void b() {
        WebView view = c();
        if (ownsWebView && view != null) {
            view.destroy();
        }
        webView.clear();
        ownedWebView = null;
    }

    /** The OM web view, or null once dropped. */
    public WebView c() {
        return webView.get();
    }

    /** Notes that the ad view changed. */
    public void d() {
        viewChangedAt = System.nanoTime();
    }
}
