/*
 * Supplies the backend's base URL and a JSON object of app and device facts to send with requests.
 * Both are stateless reads. Package and version are only added once PreferenceStore.appContext is
 * set, so a call made before that yields only the OS, device and language fields.
 */
package unnamed

import android.content.pm.PackageManager
import android.os.Build
import org.json.JSONObject
import java.util.Locale

/**
 * Where the app's backend is and how the app describes itself to it.
 */
object ApiConfig {
    const val DEFAULT_BASE_URL = "https://cdn.images.example/"

    /**
     * The backend's base URL, ending in "/" so paths can be appended: the system property
     * `wallpaper.promo.url` (its own setting, apart from the wallpaper API's `wallpaper.api.url`),
     * else [DEFAULT_BASE_URL].
     */
    @JvmStatic
    fun getBaseUrl(): String {
        // A value of only whitespace counts as unset and falls back to DEFAULT_BASE_URL.
        val url = System.getProperty("wallpaper.promo.url")?.takeIf { it.isNotBlank() } ?: DEFAULT_BASE_URL
        // A value without a trailing slash gets one appended, and one already ending in "/" is
        // kept as is, so an appended path never gets a double slash.
        return if (url.endsWith("/")) url else "$url/"
    }

    /**
     * The app and device facts sent with backend requests: package and version (once
     * PreferenceStore has the application context), OS version, device maker and model, language.
     */
    @JvmStatic
    fun getClientInfo(): JSONObject {
        val info = JSONObject()
        PreferenceStore.appContext?.let { context ->
            info.put("package", context.packageName)
            try {
                val pkg = context.packageManager.getPackageInfo(context.packageName, 0)
                info.put("version_name", pkg.versionName ?: "")
                @Suppress("DEPRECATION")
                info.put("version_code", if (Build.VERSION.SDK_INT >= 28) pkg.longVersionCode else pkg.versionCode.toLong())
            } catch (e: PackageManager.NameNotFoundException) {
                // Not installed under its own name (should not happen); the version is left out.
            }
        }
        info.put("os", "android")
        info.put("os_version", Build.VERSION.RELEASE ?: "")
        info.put("sdk_int", Build.VERSION.SDK_INT)
        info.put("manufacturer", Build.MANUFACTURER ?: "")
        info.put("model", Build.MODEL ?: "")
        info.put("language", Locale.getDefault().toLanguageTag())
        return info
    }
}
