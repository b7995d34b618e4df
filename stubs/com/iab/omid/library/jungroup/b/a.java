// Stand-in for the OM SDK's session registry (not served): every created session and the started ones.
package com.iab.omid.library.jungroup.b;

import com.iab.omid.library.jungroup.adsession.l;

import java.util.ArrayList;

public final class a {
    public static final a c = new a();

    /** Every session not yet finished. */
    public final ArrayList<l> a = new ArrayList<>();
    /** Started sessions not yet finished. */
    public final ArrayList<l> b = new ArrayList<>();

    private a() {
    }
}
