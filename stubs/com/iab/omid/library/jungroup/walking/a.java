// Stand-in for the OM SDK's walker reset task (not served): run on the main thread after walking stops.
package com.iab.omid.library.jungroup.walking;

public final class a implements Runnable {
    private final b walker;

    public a(b walker) {
        this.walker = walker;
    }

    @Override
    public void run() {
        walker.c();
    }
}
