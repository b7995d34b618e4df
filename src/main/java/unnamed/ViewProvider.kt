/*
 * Declares one lookup keyed by a view model identifier and an optional placement tag.
 */
package unnamed

import com.hyprmx.android.sdk.webview.f

/** Supplies the web view for an ad view model. */
interface ViewProvider {
    fun getOrCreateView(viewModelIdentifier: String, placementTag: String?): f
}
