// Stand-in for the OM SDK's ad session context (not served): partner, web view (HTML ads), OM SDK script (native ads), verification resources, custom reference data and context type.
package com.iab.omid.library.jungroup.adsession;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class d {
    public final j a;
    public final WebView b;
    public final String c;
    public final List<k> d;
    public final String e;
    public final e f;

    public d(j partner, WebView webView, String omidJsScriptContent, List<k> verificationScriptResources,
             String customReferenceData, e contextType) {
        this.a = partner;
        this.b = webView;
        this.c = omidJsScriptContent;
        this.d = verificationScriptResources == null
                ? Collections.<k>emptyList()
                : Collections.unmodifiableList(new ArrayList<>(verificationScriptResources));
        // Any length passes here; the public context factories refuse custom reference data over
        // 256 characters.
        this.e = customReferenceData;
        this.f = contextType;
    }
}
