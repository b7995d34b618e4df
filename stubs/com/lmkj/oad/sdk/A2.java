// Stand-in for an activity of the lmkj ad SDK (not served); ActivityTracker only compares class names.
package com.lmkj.oad.sdk;

import android.app.Activity;

public class A2 extends Activity {
}
