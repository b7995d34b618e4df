// Stand-in for the OM SDK's activation holder (com.iab.omid.library.jungroup, not served): keeps whether the SDK was activated and the application context.
package com.iab.omid.library.jungroup;

import android.content.Context;

import com.iab.omid.library.jungroup.d.d;

public final class OmidActivation {
    /** The one holder the code reads: {@code OmidActivation.a.a} is the activation flag. */
    public static final State a = new State();

    private OmidActivation() {
    }

    public static final class State {
        /** True once activate ran. */
        public boolean a;
        /** The application context given at activation. */
        public Context b;

        /** Activates the SDK; the context must not be null. Activating twice keeps the first context. */
        public void a(Context context) {
            d.a("Application Context cannot be null", context);
            if (!a) {
                b = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                a = true;
            }
        }
    }
}
