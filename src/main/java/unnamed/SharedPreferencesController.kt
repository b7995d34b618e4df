package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.preference.PreferenceManager
import com.hyprmx.android.sdk.assert_.ThreadAssert
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * A javascript interface that retrieves shared preference values from the client
 * and sends them back to the webview
 */
internal class SharedPreferencesController(
  appContext: Context,
  private val jsEngine: JsEngine,
  scope: CoroutineScope,
  private val assert: ThreadAssert
) : Disposable, SharedPreferences.OnSharedPreferenceChangeListener, CoroutineScope {

    /**
     * Runs in the given scope's context, so cancelling that scope also cancels work launched here;
     * the name only labels these coroutines.
     */
    override val coroutineContext = scope.coroutineContext + CoroutineName("PreferencesController")


    /**
     * The app's default shared preferences, loaded on first use.
     */
    private val preferencesLazy = lazy {
      val preferences: SharedPreferences
      // getDefaultSharedPreferencesName exists only from API 24. Older versions get the same
      // default file through PreferenceManager directly.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        preferences = appContext.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(appContext), Context.MODE_PRIVATE);
      } else {
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
      }
      return@lazy preferences
    }

    private val preferences: SharedPreferences
        get() = preferencesLazy.value

    /**
     * Store which keys which JS code is monitoring
     */
    private val listenersByKey: HashMap<String, String> = hashMapOf()

    init {
        jsEngine.setGlobal("HYPRSharedDataController", this)

        // Register the change listener on the IO dispatcher.
        launch(Dispatchers.IO) {
            // The first access to preferences loads the lazy value, so this keeps that first file
            // read on the IO dispatcher and off the caller's thread.
            preferences.registerOnSharedPreferenceChangeListener(this@SharedPreferencesController)
        }
    }

    /**
     * Clearing the map first means a change delivered during unregistering no longer matches any
     * key.
     */
    override fun release() {
        listenersByKey.clear()
        preferences.unregisterOnSharedPreferenceChangeListener(this)
    }

    /**
     * Evaluates the listener's JS when a monitored shared value changes
     * @param sharedPreferences
     * @param key
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // Only keys registered through monitorSharedValue reach JS. No null key is ever stored, so
        // a null key never matches.
        if (  listenersByKey.containsKey(key)) {
            sharedPreferences?.let {
                // This is null when the key was removed. JSONObject.put with a null value drops
                // "value", so JS then receives only "key".
                val value = sharedPreferences.all[key]

                val eventResult = JSONObject()
                eventResult.put("key", key)
                eventResult.put("value", value)

                // The listener string is inserted verbatim as a JS expression. It must evaluate to
                // an object that has onValueChanged.
                jsEngine.evaluate("${listenersByKey[key]}.onValueChanged(${eventResult.toString()});")
            }
        }
    }

    /**
     * Method called by `HYPRSharedDataController.getSharedValue`.
     * @param key The key of the shared value to retrieve
     * @return A JSON string holding the shared value
     */
    fun getSharedValue(key: String): String {
        val sharedValue = JSONObject()
        val sharedPreference = preferences.all[key]
        // A string set, or a missing key, falls to null. Put then omits "value" and the result is
        // "{}". A stored true gives {"value":true}.
        val value = when (sharedPreference) {
            is Boolean -> preferences.getBoolean(key, false)
            is String -> preferences.getString(key, "")
            is Int -> preferences.getInt(key, 0)
            is Float -> preferences.getFloat(key, 0f)
            is Long -> preferences.getLong(key, 0)
            else -> {
                null
            }
        }

        sharedValue.put("value", value)
        return sharedValue.toString()
    }

    /**
     * Method called by `HYPRSharedDataController.monitorSharedValue`.
     * @param listener The JS object whose `onValueChanged` is evaluated when the value changes
     * @param key The shared value key to be monitored
     */
    fun monitorSharedValue(listener: String, key: String) {
        // One listener per key; a later call for the same key replaces the earlier one.
        listenersByKey[key] = listener
    }
}
