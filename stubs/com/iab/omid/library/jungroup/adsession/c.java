// Stand-in for the OM SDK's ad session configuration (not served): creative type, impression type and the owners of impressions and media events.
package com.iab.omid.library.jungroup.adsession;

public final class c {
    public final f a;
    public final h b;
    public final i c;
    public final i d;

    private c(f creativeType, h impressionType, i impressionOwner, i mediaEventsOwner) {
        this.a = creativeType;
        this.b = impressionType;
        this.c = impressionOwner;
        this.d = mediaEventsOwner;
    }

    /** Throws IllegalArgumentException when any argument is null or the impression owner is NONE. */
    public static c a(f creativeType, h impressionType, i impressionOwner, i mediaEventsOwner) {
        com.iab.omid.library.jungroup.d.d.a("CreativeType is null", creativeType);
        com.iab.omid.library.jungroup.d.d.a("ImpressionType is null", impressionType);
        com.iab.omid.library.jungroup.d.d.a("Impression owner is null", impressionOwner);
        com.iab.omid.library.jungroup.d.d.a("Media events owner is null", mediaEventsOwner);
        // Only a NONE owner is refused here; the public factory also refuses DEFINED_BY_JAVASCRIPT
        // types when the impression owner is native.
        if (impressionOwner == i.NONE) {
            throw new IllegalArgumentException("Impression owner is none");
        }
        return new c(creativeType, impressionType, impressionOwner, mediaEventsOwner);
    }
}
