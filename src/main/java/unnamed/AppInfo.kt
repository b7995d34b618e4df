/*
 * Resolves two facts that activity class names are compared against: the launcher activity's class
 * name, cached in a volatile field after the first successful lookup, and the package prefix of
 * the app's own classes. Concurrent first calls may each do the lookup before the cache is filled.
 */
package unnamed

import android.app.Activity
import android.app.Application

/**
 * Facts about the app that ActivityTracker matches activities against.
 */
object AppInfo {
    @Volatile
    private var mainActivityName: String? = null

    /**
     * Class name of the launcher activity (the one started for ACTION_MAIN / CATEGORY_LAUNCHER),
     * or "" when the package has none.
     */
    @JvmStatic
    fun getMainActivityName(activity: Activity): String {
        mainActivityName?.let { return it }
        val name = activity.packageManager.getLaunchIntentForPackage(activity.packageName)
            ?.component?.className ?: return ""
        mainActivityName = name
        return name
    }

    /**
     * Package the app's own classes live in, which prefixes the names of its activities. It is the
     * package of the app's Application class (com.example.wallpaper), not the application id; an app
     * without its own Application class falls back to the application id.
     */
    @JvmStatic
    fun getPackagePrefix(activity: Activity): String {
        val appClass = activity.application?.javaClass
        if (appClass != null && appClass != Application::class.java) {
            val name = appClass.name
            val dot = name.lastIndexOf('.')
            // dot > 0 skips a class in the default package, which then falls back to the
            // application id below.
            if (dot > 0) return name.substring(0, dot)
        }
        return activity.packageName
    }
}
