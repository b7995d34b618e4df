// Stand-in for ironSource SDK's IronSourceStorageUtils (not served): creates a directory.
package com.ironsource.sdk.utils;

import java.io.File;

public class IronSourceStorageUtils {
    /**
     * Makes the directory and any missing parents; returns its path, or null when it does not exist
     * afterwards (or path is null).
     */
    public static String makeDir(String path) {
        if (path == null) {
            return null;
        }
        File dir = new File(path);
        if (dir.isDirectory() || dir.mkdirs() || dir.isDirectory()) {
            return dir.getPath();
        }
        return null;
    }
}
