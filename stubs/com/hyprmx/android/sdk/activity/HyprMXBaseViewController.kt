// Stand-in for the HyprMX SDK's base full-screen view controller (not served): a plain holder of
// the activity and the per-ad dependencies the offer viewer hands it, and the presenter of the ad's
// script calls (AdEventListener, reached through AdViewBridge): each handler runs the project's task
// for the AdViewContract call that reaches it; the SDK's own screens' calls do nothing.
package com.hyprmx.android.sdk.activity

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.webkit.WebView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.hyprmx.android.sdk.assert_.ThreadAssert
import com.hyprmx.android.sdk.powersavemode.a as PowerSaveModeListener
import kotlinx.coroutines.CoroutineScope
import unnamed.ActivityResultListener
import unnamed.AdEventListener
import unnamed.AdInfo
import unnamed.BrowserClosedNotifier
import unnamed.BrowserLaunchTask
import unnamed.CalendarEventTask
import unnamed.ConnectionErrorPresenter
import unnamed.CustomCloseToggle
import unnamed.DialogCoroutine
import unnamed.DismissDialogTask
import unnamed.DurationTracker
import unnamed.FullScreenEvents
import unnamed.NetworkListener
import unnamed.NetworkMonitorInterface
import unnamed.ImageChooserLauncher
import unnamed.OmSession
import unnamed.OmSessionStarter
import unnamed.OpenShareSheetAction
import unnamed.OrientationCoroutine
import unnamed.OverlayPresenter
import unnamed.OverlayPresenterApi
import unnamed.ReportPowerStateAction
import unnamed.SamplingEventTracker
import unnamed.SavePhotoTask
import unnamed.ShowToastAction
import unnamed.ImageCaptureListener
import unnamed.ImageChooser

open class HyprMXBaseViewController(
    val activity: AppCompatActivity,
    val savedInstanceState: Bundle?,
    val ad: AdInfo,
    val viewControllerListener: a,
    val adResultListener: ActivityResultListener,
    val powerSaveMode: PowerSaveModeListener,
    val threadAssert: ThreadAssert,
    val scope: CoroutineScope,
    val networkMonitor: NetworkMonitorInterface
) : NetworkListener, ImageCaptureListener, AdEventListener {
    /** The latest connectivity the network monitor reported; null until it reports. */
    var isNetworkConnected: Boolean? = null
        private set

    override fun onNetworkChanged(isConnected: Boolean) {
        isNetworkConnected = isConnected
        // A lost connection shows the ad's connection error dialog; its OK goes to n.o().
        if (!isConnected) {
            internetConnectionDialog?.showConnectionError(activity) { n.o() }
        }
    }

    /** The ad's connection error dialog (handed on by the offer viewer); null when none. */
    var internetConnectionDialog: ConnectionErrorPresenter? = null

    init {
        // The controller hears of connectivity changes for as long as the ad shows.
        networkMonitor.addListener(this)
    }

    /** Receives the power-state reports for the ad (see ReportPowerStateAction). */
    val e = PowerStateReport()

    /** Whether battery saver is on now. */
    val t: Boolean
        get() = powerSaveMode.isPowerSaveModeEnabled

    /** The latest power state reported for the ad; null until the first report. */
    class PowerStateReport {
        var isLowPowerEnabled: Boolean? = null
            private set

        fun reportPowerState(isLowPowerEnabled: Boolean) {
            this.isLowPowerEnabled = isLowPowerEnabled
        }
    }

    /** Browsers, share sheet, toasts, calendar events and photos shown over the ad. */
    val m: OverlayPresenterApi by lazy { OverlayPresenter(activity) }

    /** The same overlay presenter, used to save photos. */
    val photoSaver: OverlayPresenterApi
        get() = m

    /** Where the user's actions on the ad go. */
    var n: Actions = Actions(activity)

    /** Sets the activity's orientation. */
    val c = OrientationSetter(activity)

    /** Opens the image chooser and takes its result. */
    val activityResultListener: ImageChooser = ImageChooserLauncher()

    /** The ad's script view model (handed on by the offer viewer); the chosen image goes back to it. */
    var connector: FullScreenEvents? = null

    override fun imageCaptured(image: String?) {
        connector?.imageCaptured(image)
    }

    /** The dialog asking whether to leave the offer; null when none is shown. */
    var offerCancellationDialog: Dialog? = null

    /** Set once the dismissal of the ad has been reported. */
    var y = false

    private val layout by lazy { RelativeLayout(activity) }

    /** The root layout the ad's views sit in. */
    fun U(): RelativeLayout = layout

    /** Shows the root layout as the activity's content, once. */
    open fun a(activity: AppCompatActivity) {
        if (layout.parent == null) {
            activity.setContentView(layout)
        }
    }

    /** Whether T() resumed the controller. */
    var isResumed = false
        private set

    /** Resumes the controller. */
    open fun T() {
        isResumed = true
    }

    /** Open measurement for the ad (the SDK's session); null when it is not active. */
    var omController: OmSession? = unnamed.SdkGlobals.instance.controller?.omSession

    /** The same open measurement session, under the name the custom close uses. */
    val f: OmSession?
        get() = omController

    /** Holds the ad's web view. */
    val template by lazy { Template(activity) }

    class Template(context: Context) {
        val webView: WebView by lazy { WebView(context) }
    }

    /**
     * The user's actions on the ad. The stand-in closes the activity on close and on the error
     * dialog's OK; the payout is complete once [onPayoutComplete] was called (the ad was watched
     * to its end) and the ad does not restart.
     */
    open class Actions(private val activity: AppCompatActivity) {
        private var payoutComplete = false

        /** The ad reached its end, so a rewarded ad pays out when it closes. */
        fun onPayoutComplete() {
            payoutComplete = true
        }

        /** The error dialog's OK was pressed. */
        open fun o() {
            activity.finish()
        }

        open fun onClose() {
            activity.finish()
        }

        /** Whether the payout is complete. */
        open fun P(): Boolean = payoutComplete

        /** Whether the ad restarts once dismissed. */
        open fun x(): Boolean = false
    }

    class OrientationSetter(private val activity: AppCompatActivity) {
        /** Requests the orientation, an ActivityInfo.SCREEN_ORIENTATION_* value. */
        fun a(orientation: Int) {
            activity.requestedOrientation = orientation
        }
    }

    /** The catalog duration tracker the ad's script started, and when; reported when the ad closes. */
    private var durationTracking: Pair<DurationTracker, Long>? = null

    override fun startCatalogDurationTracking(duration: Float, token: String, viewingId: String) {
        val events = unnamed.SdkGlobals.instance.controller?.eventController ?: return
        durationTracking = SamplingEventTracker(events, duration, token, viewingId) to SystemClock.elapsedRealtime()
    }

    /** Reports how long (ms) the catalog was viewed since tracking started, once. */
    suspend fun reportCatalogDuration() {
        val (tracker, start) = durationTracking ?: return
        durationTracking = null
        tracker.trackDuration(SystemClock.elapsedRealtime() - start)
    }

    // The ad script's calls (AdViewBridge): each handleX handles the AdViewContract call x.
    override suspend fun handleCaptureImage() = activityResultListener.launchImageChooser(activity)
    override suspend fun handleCloseAdExperience() = n.onClose()
    override suspend fun handleCreateCalendarEvent(data: String) = CalendarEventTask(this, data).execute()
    override suspend fun handleDismissOfferCancellationDialog() = DismissDialogTask(this).run()
    override suspend fun handleEndOMSession() { omController?.finishSession() }
    override suspend fun handleHyprMXBrowserClosed() = BrowserClosedNotifier(this)()
    override suspend fun handleOpenOutsideApplication(url: String) = m.openOutsideApplication(url)
    override suspend fun handleOpenShareSheet(data: String) = OpenShareSheetAction(this, data).invoke()
    override suspend fun handlePermissionRequest(permissions: String, requestCode: Int) = Unit
    override suspend fun handleReportPowerState() = ReportPowerStateAction(this).invoke()
    override suspend fun handleSetClosable(isClosable: Boolean) = Unit
    override suspend fun handleSetOrientationProperties(allowOrientationChange: Boolean, forceOrientationChange: String) =
        OrientationCoroutine(this, forceOrientationChange, !allowOrientationChange)(scope)
    override suspend fun handleShowCancelDialog(message: String?, exitButton: String?, continueButton: String?) {
        offerCancellationDialog = AlertDialog.Builder(activity).setMessage(message)
            .setPositiveButton(exitButton) { _, _ -> n.onClose() }.setNegativeButton(continueButton, null).show()
    }
    override suspend fun handleShowDialog(jsonConfiguration: String) = Unit
    override suspend fun handleShowErrorDialog(message: String) = DialogCoroutine(this, message)(scope)
    override suspend fun handleShowHyprMXBrowser(viewModelIdentifier: String) = BrowserLaunchTask(this, viewModelIdentifier).execute()
    override suspend fun handleShowPlatformBrowser(url: String) = m.showPlatformBrowser(url)
    override suspend fun handleShowToast(messageResId: Int) = ShowToastAction(this, messageResId).run()
    override suspend fun handleStartOMSession(args: String) = OmSessionStarter(this, args).start()
    override suspend fun handleStorePicture(url: String) = SavePhotoTask(this, url).run()
    override suspend fun handleUseCustomClose(isCustomClose: Boolean) = CustomCloseToggle(isCustomClose, this).toggle()

    /** Told by the view controller about its activity (implemented by the offer viewer). */
    interface a
}
