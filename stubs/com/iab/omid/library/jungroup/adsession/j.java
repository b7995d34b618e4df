// Stand-in for the OM SDK's partner (com.iab.omid.library.jungroup.adsession.Partner, not served): a name and a version.
package com.iab.omid.library.jungroup.adsession;

import com.iab.omid.library.jungroup.d.d;

public final class j {
    public final String a;
    public final String b;

    private j(String name, String version) {
        this.a = name;
        this.b = version;
    }

    /** Throws IllegalArgumentException when the name or version is null or empty. */
    public static j createPartner(String name, String version) {
        d.a("Name is null or empty", name == null || name.isEmpty() ? null : name);
        d.a("Version is null or empty", version == null || version.isEmpty() ? null : version);
        return new j(name, version);
    }
}
