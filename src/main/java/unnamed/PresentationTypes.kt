/*
 * Contracts for showing an ad. The script calls PresentationListener with view-model ids,
 * placement names and JSON strings. The shown screens report the user's outcome through
 * ActivityResultListener. PresentationState carries presenters from the controller to the
 * activity, which reads them once it has started.
 */
package unnamed

import com.hyprmx.android.sdk.placement.Placement

/**
 * Looks up the publisher's placement by name for the presentation callbacks (implemented by
 * [HyprMXController]).
 */
interface PresentationDelegator {
    /**
     * Maps the script's placement name back to the publisher-facing Placement object.
     */
    fun getPlacement(placementName: String): Placement
}

/**
 * The presentation calls the core script makes into native code under the global
 * "HYPRPresentationListener" (implemented by [DefaultPresentationController]).
 */
interface PresentationListener {
    fun onDisplayAd(viewModelId: String, viewType: String, offerJson: String)
    fun showNoAd(uiComponentsString: String)
    fun showRequiredInfo(requiredInfoString: String, uiComponentsString: String)
    fun adStarted(placementName: String)
    fun adFinished(placementName: String)
    fun adCanceled(placementName: String)
    fun adRewarded(placementName: String, rewardText: String, amount: Int)
    fun adDisplayError(placementName: String, errorMsg: String)

    /**
     * The native side asking the core script to present a placement's ad.
     */
    interface PresentationCallbacks {
        suspend fun notifyFullscreenAdShown(placement: AdPlacement)
    }
}

/**
 * What the presented screens (offer viewer, required information, no offers) report back to the
 * presentation controller, which passes it on to the core script.
 */
interface ActivityResultListener {
    suspend fun notifyAdDismissed(adWillRestart: Boolean)
    suspend fun notifyAdRewarded()
    suspend fun notifyRequiredInfoCancelled()
    suspend fun notifyRequiredInfoCompleted(nativeOMCompatResult: String)

    /**
     * Enables or disables the action button of the presented screen. The presentation controller
     * has no button of its own, so by default the call changes nothing.
     */
    suspend fun enableButton(enabled: Boolean) = Unit
}

/**
 * The presenters handed from the presentation controller to the activity it starts. Each slot holds
 * the presenter of the screen being shown, or null when none is.
 */
object PresentationState {
    /**
     * Each slot holds a strong reference while it is set, so its presenter stays reachable until
     * the slot is set back to null.
     */
    @JvmStatic
    var fullscreenPresenter: ViewControllerModule? = null

    @JvmStatic
    var requiredInfoPresenter: RequiredInfoFactory? = null

    @JvmStatic
    var noOfferPresenter: NoOffersViewFactoryApi? = null
}
