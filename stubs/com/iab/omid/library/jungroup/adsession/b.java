// Stand-in for the OM SDK's ad session (not served): start and friendly obstructions; l is the one implementation.
package com.iab.omid.library.jungroup.adsession;

import android.view.View;

public abstract class b {
    /** Starts the session. */
    public abstract void a();

    /** Registers a view that covers the ad on purpose, so it is not counted as hiding it. */
    public abstract void a(View friendlyObstruction, g purpose);
}
