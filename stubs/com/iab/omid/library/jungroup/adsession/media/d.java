// Stand-in for the OM SDK's VAST properties (not served): whether the media can be skipped and after how many seconds.
package com.iab.omid.library.jungroup.adsession.media;

import org.json.JSONException;
import org.json.JSONObject;

public final class d {
    public final boolean a;
    /** Seconds before skipping is allowed; null when not skippable. */
    public final Float b;

    public d(boolean skippable, Float skipOffset) {
        this.a = skippable;
        this.b = skipOffset;
    }

    public JSONObject a() {
        JSONObject json = new JSONObject();
        try {
            // Only skippable and skipOffset are sent; the public VastProperties also carries
            // autoplay and position.
            json.put("skippable", a);
            if (b != null) {
                json.put("skipOffset", b.doubleValue());
            }
        } catch (JSONException ignored) {
            // A finite float and a boolean are always accepted.
        }
        return json;
    }
}
