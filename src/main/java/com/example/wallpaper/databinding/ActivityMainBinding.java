// Hand-written view binding over res/layout/activity_main.xml (no binding generator here).
package com.example.wallpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.wallpaper4khd.lite.R;

/**
 * Wraps the main screen's root FrameLayout with its refresh container, list and no-network text,
 * each found by id when bind runs.
 */
public final class ActivityMainBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final SwipeRefreshLayout srl;
    public final RecyclerView rv;
    public final TextView tvNoNet;

    private ActivityMainBinding(FrameLayout rootView, SwipeRefreshLayout srl, RecyclerView rv, TextView tvNoNet) {
        this.rootView = rootView;
        this.srl = srl;
        this.rv = rv;
        this.tvNoNet = tvNoNet;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // Inflates without a parent, so the caller attaches the root, for example through
        // setContentView as BaseActivity does.
        return bind(inflater.inflate(R.layout.activity_main, null, false));
    }

    public static ActivityMainBinding bind(View view) {
        // Any root other than a FrameLayout makes this cast throw ClassCastException.
        FrameLayout rootView = (FrameLayout) view;
        // Views are found by id anywhere under the root, not only among direct children; a missing
        // id leaves that field null.
        return new ActivityMainBinding(rootView,
                rootView.findViewById(R.id.srl),
                rootView.findViewById(R.id.rv),
                rootView.findViewById(R.id.tvNoNet));
    }
}
