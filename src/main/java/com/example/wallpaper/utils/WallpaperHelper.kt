/*
 * Applies a Bitmap as the device wallpaper through WallpaperManager, for the home screen, the lock
 * screen or both. The three public setters follow the same steps. A null bitmap gets an "error"
 * toast and returns without touching WallpaperManager. Otherwise the setter calls setBitmap and
 * shows "success" only if that call returns. Any exception is printed and produces no toast. The
 * setters differ only in which setBitmap overload and flags they use.
 */
package com.example.wallpaper.utils

import android.app.WallpaperManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.os.Build
import android.widget.Toast
import java.io.File
import java.io.FileInputStream
import java.io.IOException

object WallpaperHelper {

    @Throws(IOException::class)
    private fun set(context: Context) {
        val f = File("")
        val wm = WallpaperManager.getInstance(context)
        val stream = FileInputStream(f)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val bitmap = BitmapFactory.decodeFile(f.absolutePath)
            wm.setStream(
                stream,
                Rect(0, 0, bitmap.width, bitmap.height),
                false,
                WallpaperManager.FLAG_SYSTEM.or(WallpaperManager.FLAG_LOCK)
            )
        } else wm.setStream(stream)
    }
    fun setBothWallPaper(context: Context, bitmap: Bitmap?){
        if (bitmap == null) {
            Toast.makeText(context, "error", Toast.LENGTH_LONG).show()
            return
        }
        val wallpaperManager = WallpaperManager.getInstance(context)
        try {
            // The one-argument overload passes no crop hint or flag, so the platform's default
            // decides which screens change.
            wallpaperManager.setBitmap(bitmap)
            Toast.makeText(context, "success", Toast.LENGTH_LONG).show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    fun setHomeWallPaper(context: Context, bitmap: Bitmap?){
        if (bitmap == null) {
            Toast.makeText(context, "error", Toast.LENGTH_LONG).show()
            return
        }
        val wallpaperManager = WallpaperManager.getInstance(context)
        try {
            // A null crop hint uses the whole bitmap, false opts this image out of backup, and
            // FLAG_SYSTEM limits it to the home screen.
            wallpaperManager.setBitmap(bitmap, null, false, WallpaperManager.FLAG_SYSTEM)
            Toast.makeText(context, "success", Toast.LENGTH_LONG).show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    fun setLockWallPaper(context: Context, bitmap: Bitmap?){
        if (bitmap == null) {
            Toast.makeText(context, "error", Toast.LENGTH_LONG).show()
            return
        }
        val wallpaperManager = WallpaperManager.getInstance(context)
        try {
            // This is the same call as the home setter, except that allowBackup is true and
            // FLAG_LOCK targets only the lock screen.
            wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK)
            Toast.makeText(context, "success", Toast.LENGTH_LONG).show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
