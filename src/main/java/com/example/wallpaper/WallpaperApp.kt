/*
 * Sets up process-wide services when the app starts. PreferenceStore is set up first, then
 * PromoAttribution.requestAttribution runs, then Koin starts with the app context and allModules,
 * and last ActivityTracker registers its callbacks on this Application.
 */
package com.example.wallpaper

import android.app.Application
import com.example.wallpaper.di.allModules
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import unnamed.ActivityTracker
import unnamed.PreferenceStore
import unnamed.PromoAttribution

class WallpaperApp : Application() {
    override fun onCreate() {
        super.onCreate()
        PreferenceStore.init(this)
        PromoAttribution.requestAttribution()
        startKoin {
            androidContext(this@WallpaperApp)
            modules(allModules)
        }
        ActivityTracker.registerCallbacks(this)
    }
}
