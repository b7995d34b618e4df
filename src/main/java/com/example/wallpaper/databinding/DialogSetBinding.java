// Hand-written view binding over res/layout/dialog_set.xml (no binding generator here).
package com.example.wallpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.wallpaper4khd.lite.R;

/**
 * Unlike the activity bindings, this one has a LinearLayout as its root; it holds three text views
 * found by id.
 */
public final class DialogSetBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView tvHome;
    public final TextView tvLock;
    public final TextView tvBoth;

    private DialogSetBinding(LinearLayout rootView, TextView tvHome, TextView tvLock, TextView tvBoth) {
        this.rootView = rootView;
        this.tvHome = tvHome;
        this.tvLock = tvLock;
        this.tvBoth = tvBoth;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogSetBinding inflate(LayoutInflater inflater) {
        // Inflates detached, which leaves the caller to place the root in a parent.
        return bind(inflater.inflate(R.layout.dialog_set, null, false));
    }

    public static DialogSetBinding bind(View view) {
        // Throws ClassCastException if the layout's root is not a LinearLayout, for example if it
        // were changed to a FrameLayout.
        LinearLayout rootView = (LinearLayout) view;
        // Each findViewById searches the whole subtree and returns null for an absent id.
        return new DialogSetBinding(rootView,
                rootView.findViewById(R.id.tvHome),
                rootView.findViewById(R.id.tvLock),
                rootView.findViewById(R.id.tvBoth));
    }
}
