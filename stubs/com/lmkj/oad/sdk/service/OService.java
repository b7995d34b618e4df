// Stand-in for the lmkj ad SDK's service (not served): the SDK's background work is not part of this build, so start does nothing.
package com.lmkj.oad.sdk.service;

import android.app.Activity;

public class OService {
    public static void start(Activity activity) {
    }
}
