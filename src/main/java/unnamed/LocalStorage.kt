/*
 * Exposes app-private shared preferences to the JS engine as the global hyprMXLocalStorage. It
 * registers during construction, while the preferences file is opened lazily on first access.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences

class LocalStorage(appContext: Context, jsEngine: JsEngine) {
    private val preferences: SharedPreferences by lazy {
        appContext.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE)
    }

    init {
        jsEngine.setGlobal("hyprMXLocalStorage", this)
    }

    /**
     * An unset ad-id opt-out key reads as "false", and any other unset key reads as null.
     */
    fun getItem(key: String): String? = if (key == AD_ID_OPTOUT_KEY) {
        preferences.getString(key, "false")
    } else {
        preferences.getString(key, null)
    }

    fun setItem(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    companion object {
        const val PREFERENCES_KEY = "hyprmx_prefs_internal"
        private const val AD_ID_OPTOUT_KEY = "ad_id_opted_out"
    }
}
