/*
 * Builds WebViews with the SDK's fixed view id and its cookie and mixed-content settings applied.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import com.hyprmx.android.R

internal object WebViewFactory {

    // Creates a WebView that accepts cookies, third-party ones too where supported.
    @JvmStatic
    fun create(context: Context): WebView {
        return WebView(context).apply {
            id = R.id.hyprmx_webview
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Compatibility mode lets HTTPS pages load some insecure subresources, such as
                // images, that strict blocking would refuse.
                settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
            } else {
                // Before Lollipop there is no third-party setting per WebView, so cookies are
                // enabled globally on the CookieManager.
                CookieManager.getInstance().setAcceptCookie(true)
            }
        }
    }
}
