/*
 * Declares a single check that takes a Context and answers true or false.
 */
package unnamed

import android.content.Context

/**
 * Whether a system WebView can be used (default: [WebViewPackageChecker]).
 */
interface WebViewAvailabilityChecker {
    fun isWebViewAvailable(context: Context): Boolean
}
