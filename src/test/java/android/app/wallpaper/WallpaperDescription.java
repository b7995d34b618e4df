package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this Android 16 type, which the SDK 35
 * android-all jar lacks; without it WallpaperManager cannot load in tests. Only its name is needed.
 */
public final class WallpaperDescription {
}
