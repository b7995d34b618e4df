// Hand-written view binding over res/layout/activity_detail.xml (no binding generator here).
package com.example.wallpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.wallpaper4khd.lite.R;

/**
 * Wraps the detail screen's root FrameLayout and its three child views, all looked up once when
 * bind runs.
 */
public final class ActivityDetailBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final ImageView iv;
    public final ImageView ivBack;
    public final TextView tvSet;

    private ActivityDetailBinding(FrameLayout rootView, ImageView iv, ImageView ivBack, TextView tvSet) {
        this.rootView = rootView;
        this.iv = iv;
        this.ivBack = ivBack;
        this.tvSet = tvSet;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityDetailBinding inflate(LayoutInflater inflater) {
        // With a null parent, the root's layout_ attributes are not turned into layout params, and
        // the view comes back unattached.
        return bind(inflater.inflate(R.layout.activity_detail, null, false));
    }

    public static ActivityDetailBinding bind(View view) {
        // The cast throws ClassCastException if the layout's root is not a FrameLayout.
        FrameLayout rootView = (FrameLayout) view;
        // findViewById gives null for an id missing from the layout, so a field may be null with
        // no error here.
        return new ActivityDetailBinding(rootView,
                rootView.findViewById(R.id.iv),
                rootView.findViewById(R.id.ivBack),
                rootView.findViewById(R.id.tvSet));
    }
}
