/*
 * Reports WebView as available only when a current WebView provider package exists.
 */
package unnamed

import android.content.Context
import androidx.webkit.WebViewCompat

class WebViewPackageChecker : WebViewAvailabilityChecker {

    override fun isWebViewAvailable(context: Context): Boolean =
        WebViewCompat.getCurrentWebViewPackage(context) != null
}
