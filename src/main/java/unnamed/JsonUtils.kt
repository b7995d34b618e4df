package unnamed

import org.json.JSONObject

/**
 * Return a string entry, or null if the key is missing or null.
 */
fun JSONObject.getStringOrNull(key: String) =
    if (isNull(key)) null else getString(key)
