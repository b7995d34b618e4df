/*
 * Buffers writes in a concurrent map until init opens the file, then sends every later read and
 * write to SharedPreferences for the rest of the process. Only Boolean and String values are
 * handled, matching the typed getters and setters.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.ConcurrentHashMap

/**
 * App-wide key/value settings (PromoAttribution's persisted fields) in the SharedPreferences file
 * [FILE_NAME]. The application calls [init] once at start; values written before that are kept in
 * memory and moved into the file by [init], and reads before it see those values or the default.
 */
object PreferenceStore {
    const val FILE_NAME = "app_store"

    @Volatile
    private var prefs: SharedPreferences? = null

    private val pending = ConcurrentHashMap<String, Any>()

    /** The application context given to [init], or null before it. */
    @JvmStatic
    @Volatile
    var appContext: Context? = null
        private set

    @JvmStatic
    @Synchronized
    fun init(context: Context) {
        // A second init is ignored, so the context from the first call stays in use.
        if (prefs != null) return
        // Falls back to the given context when it has no application context.
        val app = context.applicationContext ?: context
        appContext = app
        val store = app.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        // prefs is assigned last, so while the pending values are being copied, readers still find
        // them in pending.
        if (pending.isNotEmpty()) {
            val editor = store.edit()
            for ((key, value) in pending) {
                when (value) {
                    is Boolean -> editor.putBoolean(key, value)
                    is String -> editor.putString(key, value)
                }
            }
            editor.apply()
            pending.clear()
        }
        prefs = store
    }

    /**
     * Before init, a pending value of the wrong type is ignored and defValue is returned.
     */
    @JvmStatic
    fun getBoolean(key: String, defValue: Boolean): Boolean =
        prefs?.getBoolean(key, defValue) ?: (pending[key] as? Boolean ?: defValue)

    @JvmStatic
    fun getString(key: String, defValue: String): String =
        prefs?.getString(key, defValue) ?: (pending[key] as? String ?: defValue)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) {
        // Each call applies its own editor, and the write reaches disk asynchronously.
        prefs?.edit()?.putBoolean(key, value)?.apply() ?: run { pending[key] = value }
    }

    @JvmStatic
    fun putString(key: String, value: String) {
        prefs?.edit()?.putString(key, value)?.apply() ?: run { pending[key] = value }
    }
}
