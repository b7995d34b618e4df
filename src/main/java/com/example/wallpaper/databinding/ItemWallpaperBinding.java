// Hand-written view binding over res/layout/item_wallpaper.xml (no binding generator here).
package com.example.wallpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.wallpaper4khd.lite.R;

/**
 * The item layout's root is itself the ImageView, so there are no children to look up.
 */
public final class ItemWallpaperBinding implements ViewBinding {
    private final ImageView rootView;
    public final ImageView iv;

    private ItemWallpaperBinding(ImageView rootView) {
        this.rootView = rootView;
        // iv is the same object as rootView, so getRoot and iv can be used interchangeably.
        this.iv = rootView;
    }

    @NonNull
    @Override
    public ImageView getRoot() {
        return rootView;
    }

    public static ItemWallpaperBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.item_wallpaper, null, false));
    }

    public static ItemWallpaperBinding bind(View view) {
        // The cast throws ClassCastException unless the layout's root is an ImageView.
        ImageView rootView = (ImageView) view;
        return new ItemWallpaperBinding(rootView);
    }
}
