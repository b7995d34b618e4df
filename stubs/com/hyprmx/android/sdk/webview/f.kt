// Stand-in for the ad SDK's web view container (not served): a FrameLayout holding one WebView, bound to a script view model by id.
package com.hyprmx.android.sdk.webview

import android.content.Context
import android.webkit.WebView
import android.widget.FrameLayout

class f @JvmOverloads constructor(context: Context, placementTag: String? = null) : FrameLayout(context) {

    /** The hosted web view. */
    val b: WebView = WebView(context)

    var placementTag: String? = placementTag
        private set

    /** Identifier of the script view model this web view is bound to; null until [i]. */
    var viewModelIdentifier: String? = null
        private set

    init {
        addView(b, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Binds this web view to the view model [viewModelIdentifier], optionally for a placement. */
    fun i(viewModelIdentifier: String, placementTag: String?) {
        this.viewModelIdentifier = viewModelIdentifier
        if (placementTag != null) {
            this.placementTag = placementTag
        }
    }

    /** Destroys the hosted web view. */
    fun j() {
        removeView(b)
        b.destroy()
    }
}
