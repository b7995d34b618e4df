// Stand-in for the HyprMX SDK's banner view (not served): a FrameLayout that takes its size and
// placement name from its XML attributes, gets its presenter and its ad web view from the SDK's
// component factory on loadAd, reports view, visibility and lifecycle changes to the presenter and
// passes the presenter's callbacks on to a HyprMXBannerListener.
package com.hyprmx.android.sdk.banner

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.hyprmx.android.sdk.core.HyprMXErrors
import kotlinx.coroutines.launch
import unnamed.BannerAdController
import unnamed.BannerAdView
import unnamed.OverlayPresenter
import unnamed.SdkGlobals
import unnamed.ViewVisibilityTracker
import unnamed.getAdSizeFromAttributes
import unnamed.getPlacementName

class HyprMXBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), BannerAdView {

    /** The publisher's listener for this banner's events. */
    interface HyprMXBannerListener {
        fun onAdLoaded(ad: HyprMXBannerView) {}
        fun onAdFailedToLoad(ad: HyprMXBannerView, error: HyprMXErrors) {}
        fun onAdOpened(ad: HyprMXBannerView) {}
        fun onAdClosed(ad: HyprMXBannerView) {}
        fun onAdClicked(ad: HyprMXBannerView) {}
    }

    var placementName: String? = attrs?.let { getPlacementName(context, it) }
    var adSize: HyprMXBannerSize? = attrs?.let { getAdSizeFromAttributes(context, it) }
    var listener: HyprMXBannerListener? = null

    private var presenter: BannerAdController? = null
    private var tracker: ViewVisibilityTracker? = null
    private val overlay by lazy { OverlayPresenter(context) }
    private val lifecycleObserver = LifecycleEventObserver { _, event -> presenter?.onLifecycleEvent(event.name) }

    /** Asks the core script for a banner; without a placement name, size or SDK it fails at once. */
    fun loadAd() {
        val factory = SdkGlobals.instance.controller?.applicationModule?.presenterFactory
        val name = placementName
        val size = adSize
        if (factory == null || name == null || size == null) {
            listener?.onAdFailedToLoad(this, HyprMXErrors.UNKNOWN)
            return
        }
        destroy()
        val adUnit = factory.createAdUnit(this, name)
        presenter = adUnit
        addView(factory.createWebView(context, adUnit.getContainerId()), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val density = resources.displayMetrics.density
        adUnit.loadBanner(size, width / density, height / density)
    }

    fun destroy() {
        stopVisibilityTracking()
        presenter?.releasePresenter()
        presenter = null
        removeAllViews()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (context as? LifecycleOwner)?.lifecycle?.addObserver(lifecycleObserver)
        presenter?.onParentViewChange(true)
    }

    override fun onDetachedFromWindow() {
        (context as? LifecycleOwner)?.lifecycle?.removeObserver(lifecycleObserver)
        presenter?.onParentViewChange(false)
        super.onDetachedFromWindow()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val density = resources.displayMetrics.density
        presenter?.onContainerSizeChange(w / density, h / density)
    }

    override fun onVisibilityChanged(changedView: android.view.View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        presenter?.onContainerVisibilityChange(visibility)
    }

    override fun removePresenter() {
        presenter = null
    }

    override fun reloadWebView() {
        removeAllViews()
    }

    override fun startVisibilityTracking(trackingDelay: Long, trackingInterval: Int) {
        val adUnit = presenter ?: return
        tracker = tracker ?: ViewVisibilityTracker(adUnit)
        tracker?.start(this, trackingDelay, trackingInterval, adUnit)
    }

    override fun stopVisibilityTracking() {
        tracker?.stop()
    }

    override fun loadAdSuccess() {
        listener?.onAdLoaded(this)
    }

    override fun loadAdFailure(error: HyprMXErrors) {
        listener?.onAdFailedToLoad(this, error)
    }

    override fun onAdClicked() {
        listener?.onAdClicked(this)
    }

    override fun createCalendarEvent(calendarEvent: String) {
        overlay.createCalendarEvent(calendarEvent)
    }

    override fun storePicture(url: String) {
        presenter?.launch { overlay.asyncSavePhoto(url) }
    }

    override fun openOutsideApplication(url: String) {
        overlay.openOutsideApplication(url)
    }

    override fun showHyprMXBrowser(url: String) {
        overlay.showHyprMXBrowser(url)
        listener?.onAdOpened(this)
    }

    override fun showPlatformBrowser(url: String) {
        overlay.showPlatformBrowser(url)
        listener?.onAdOpened(this)
    }

    override fun hyprMXBrowserClosed() {
        listener?.onAdClosed(this)
    }
}
