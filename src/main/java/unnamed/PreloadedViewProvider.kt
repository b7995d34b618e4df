/*
 * Returns the web view preloaded for a view-model identifier. If none exists, it builds a new `f`
 * from the app context and the placement tag.
 */
package unnamed

import android.content.Context
import com.hyprmx.android.sdk.webview.f

class PreloadedViewProvider(appContext: Context, private val preloadController: NativePreloadController) : ViewProvider{

    private val context: Context = appContext
    override fun getOrCreateView(viewModelIdentifier: String, placementTag: String?): f {
        return preloadController.getPreloadedWebView(viewModelIdentifier) ?: f(context, placementTag)
    }
}
