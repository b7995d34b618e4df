// Stand-in for the OM SDK's view walker (not served): every 200 ms it sends each started session the on-screen rectangle of its ad view.
package com.iab.omid.library.jungroup.walking;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.iab.omid.library.jungroup.adsession.l;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public final class b {
    static final long INTERVAL_MS = 200;

    public static final b h = new b();
    /** Main thread handler. */
    public static final Handler i = new Handler(Looper.getMainLooper());
    /** Timer handler while walking; null when stopped. */
    public static Handler j;
    /** One walk, then the next is scheduled while walking. */
    public static final Runnable l = new Runnable() {
        @Override
        public void run() {
            if (b.j != null) {
                b.h.b();
                b.j.postDelayed(b.l, INTERVAL_MS);
            }
        }
    };

    /** Ad views found on screen by the last walk. */
    public final ArrayList<View> onScreenViews = new ArrayList<>();
    /** When the last walk ran (System.nanoTime), 0 if none since the last stop. */
    public long lastWalkNanos;

    private b() {
    }

    /** Starts walking unless already walking. */
    public static void a() {
        if (j == null) {
            j = new Handler(Looper.getMainLooper());
            j.postDelayed(l, INTERVAL_MS);
        }
    }

    /** Walks the ad views of the started sessions. */
    void b() {
        onScreenViews.clear();
        lastWalkNanos = System.nanoTime();
        for (l session : com.iab.omid.library.jungroup.b.a.c.b) {
            View view = session.d.get();
            if (view == null || session.statePublisher == null) {
                continue;
            }
            Rect rect = new Rect();
            boolean onScreen = view.isShown() && view.getGlobalVisibleRect(rect);
            if (onScreen) {
                onScreenViews.add(view);
            }
            JSONObject geometry = new JSONObject();
            try {
                geometry.put("x", rect.left);
                geometry.put("y", rect.top);
                geometry.put("width", rect.width());
                geometry.put("height", rect.height());
                geometry.put("onScreen", onScreen);
            } catch (JSONException ignored) {
                // Ints and booleans are always accepted.
            }
            com.iab.omid.library.jungroup.b.f.a(session.statePublisher.c(), "setNativeViewHierarchy", geometry);
        }
    }

    /** Forgets the last walk. */
    void c() {
        onScreenViews.clear();
        lastWalkNanos = 0;
    }
}
