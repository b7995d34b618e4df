/*
 * Forwards the banner view's size, visibility and parent changes, and its load requests, to the
 * script view model named by getContainerId. attachScope registers the presenter, and visibility
 * reports arrive through the inherited VisibilityListener.
 */
package unnamed

import com.hyprmx.android.sdk.banner.HyprMXBannerSize

/**
 * Banner view events sent to the banner's script view model (implemented by
 * [BannerEventForwarder]).
 */
interface BannerViewEvents : VisibilityListener {
    /** Identifier of the banner's view model; blank when the script bound none. */
    fun getContainerId(): String
    fun onContainerSizeChange(width: Float, height: Float)
    fun onContainerVisibilityChange(visibility: Int)
    fun onParentViewChange(parentView: Boolean)
    fun loadAd(definedSize: HyprMXBannerSize, width: Float, height: Float)
    /** Registers a native object (a CoroutineScope) as the view model's presenter. */
    fun attachScope(nativeObject: Any)
    fun destroy()
}
