// Stand-in for the OM SDK's bridge caller (not served): calls a method of the omidBridge script object in a web view.
package com.iab.omid.library.jungroup.b;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONObject;

public final class f {
    private f() {
    }

    /** Does nothing for a null web view. Strings are quoted; other values are written as they print. */
    public static void a(final WebView webView, String method, Object... params) {
        if (webView == null) {
            return;
        }
        StringBuilder args = new StringBuilder();
        for (Object param : params) {
            if (args.length() > 0) {
                args.append(',');
            }
            args.append(param instanceof String ? JSONObject.quote((String) param) : String.valueOf(param));
        }
        final String script = "if(window.omidBridge!==undefined){omidBridge." + method + "(" + args + ")}";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(script, null);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(script, null);
                }
            });
        }
    }
}
