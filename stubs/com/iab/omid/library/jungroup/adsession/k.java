// Stand-in for the OM SDK's verification script resource (not served): vendor key, script URL and parameters.
package com.iab.omid.library.jungroup.adsession;

import java.net.URL;

public final class k {
    public final String a;
    public final URL b;
    public final String c;

    /** The vendor key and parameters may be null; the URL may not. */
    public k(String vendorKey, URL resourceUrl, String verificationParameters) {
        com.iab.omid.library.jungroup.d.d.a("Resource URL is null", resourceUrl);
        // Nulls pass here; the public factory refuses an empty vendor key or empty parameters.
        this.a = vendorKey;
        this.b = resourceUrl;
        this.c = verificationParameters;
    }
}
