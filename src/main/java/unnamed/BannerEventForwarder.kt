/*
 * Turns banner view callbacks into named events published through one EventPublisher, each
 * carrying a map of the reported values. The container id is the publisher's view-model
 * identifier, attachScope hands it a CoroutineScope, and destroy passes teardown straight to it.
 */
package unnamed

import android.view.View
import com.hyprmx.android.sdk.banner.HyprMXBannerSize
import kotlinx.coroutines.CoroutineScope

class BannerEventForwarder(private val eventPublisher: EventPublisher) :
    BannerViewEvents {

    override fun getContainerId(): String = eventPublisher.viewModelIdentifier

    override fun onContainerSizeChange(width: Float, height: Float) {
        eventPublisher.publishEvent("containerSizeChange", mapOf(
            "width" to width,
            "height" to height
        ))
    }

    override fun onContainerVisibilityChange(visibility: Int) {
        // Only View.VISIBLE maps to true, so INVISIBLE and GONE both publish visible = false.
        eventPublisher.publishEvent("containerVisibleChange", mapOf(
            "visible" to (visibility == View.VISIBLE)
        ))
    }

    override fun onParentViewChange(parentView: Boolean) {
            eventPublisher.publishEvent("onParentViewChangeEvent", mapOf(
                "parentView" to parentView
        ))
    }

    override fun loadAd(definedSize: HyprMXBannerSize, width: Float, height: Float) {
        // The requested size goes in as its map form under definedSize, while the measured width
        // and height are nested under actualSize.
        eventPublisher.publishEvent("loadAd", mapOf(
            "definedSize" to definedSize.toMap(),
            "actualSize" to mapOf(
                "width" to width,
                "height" to height
            )
        ))
    }

    override fun attachScope(nativeObject: Any) {
        // The cast throws ClassCastException when nativeObject is not a CoroutineScope.
        eventPublisher.registerPresenter(nativeObject as CoroutineScope)
    }

    override fun destroy() {
        eventPublisher.destroy()
    }

    override fun onVisibleEvent(
        isShown: Boolean,
        visibleHeight: Int,
        visibleWidth: Int,
        actualHeight: Int,
        actualWidth: Int,
        fullyVisible: Boolean,
        partiallyVisible: Boolean,
        fullyOffscreen: Boolean,
        onScreenX: Int,
        onScreenY: Int,
        alpha: Float,
        alphaPasses: Boolean
    ) {
        // The payload keeps the parameter names, except alphaPasses, which is published as
        // parentAlphaPassesThreshold.
        eventPublisher.publishEvent("onVisibleEvent", mapOf(
            "isShown" to isShown,
            "visibleHeight" to visibleHeight,
            "visibleWidth" to visibleWidth,
            "actualHeight" to actualHeight,
            "actualWidth" to actualWidth,
            "fullyVisible" to fullyVisible,
            "partiallyVisible" to partiallyVisible,
            "fullyOffscreen" to fullyOffscreen,
            "onScreenX" to onScreenX,
            "onScreenY" to onScreenY,
            "alpha" to alpha,
            "parentAlphaPassesThreshold" to alphaPasses
        ))
    }
}
