/*
 * Turns JSON text into a NavigationResult by reading its decision field and, for redirects only,
 * its url field.
 */
package unnamed

import org.json.JSONException
import org.json.JSONObject
import unnamed.NavigationResult.NavigationAllowed
import unnamed.NavigationResult.NavigationBlocked
import unnamed.NavigationResult.NavigationRedirected
import unnamed.NavigationResult.OpenOutsideApplication

/**
 * Parses a String into a NavigationResult
 *
 * If the decision is unknown or the String cannot be parsed, NavigationAllowed is returned
 */
internal fun String.parseNavigationDecision(): NavigationResult {
    return try {
        val jsonObject = JSONObject(this)
        // If the decision field is missing, getString throws a JSONException, so the catch below
        // returns NavigationAllowed.
        val navDecision = jsonObject.getString("decision")
        val url = jsonObject.getStringOrNull("url")
        when (navDecision) {
            "NAVIGATION_ALLOWED" -> NavigationAllowed
            "OPEN_OUTSIDE_APPLICATION" -> OpenOutsideApplication
            "NAVIGATION_BLOCKED" -> NavigationBlocked
            "NAVIGATION_REDIRECTED" -> {
                // A redirect with no url, such as {"decision":"NAVIGATION_REDIRECTED"}, falls back
                // to NavigationAllowed.
                url?.let {
                    NavigationRedirected(it)
                } ?: NavigationAllowed
            }
            else -> NavigationAllowed
        }
    } catch (e: JSONException) {
        NavigationAllowed
    }
}
