// Hand-written view binding over res/layout/activity_splash.xml (no binding generator here).
package com.example.wallpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.wallpaper4khd.lite.R;

/**
 * Wraps the splash screen's root FrameLayout and its single text view, which is found by id at
 * bind time.
 */
public final class ActivitySplashBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final TextView tvStart;

    private ActivitySplashBinding(FrameLayout rootView, TextView tvStart) {
        this.rootView = rootView;
        this.tvStart = tvStart;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivitySplashBinding inflate(LayoutInflater inflater) {
        // No parent is passed, so the returned root is detached and its XML layout_ attributes are
        // not applied.
        return bind(inflater.inflate(R.layout.activity_splash, null, false));
    }

    public static ActivitySplashBinding bind(View view) {
        // Throws ClassCastException when the layout's root is not a FrameLayout.
        FrameLayout rootView = (FrameLayout) view;
        // A missing tvStart id yields a null field rather than an exception.
        return new ActivitySplashBinding(rootView,
                rootView.findViewById(R.id.tvStart));
    }
}
