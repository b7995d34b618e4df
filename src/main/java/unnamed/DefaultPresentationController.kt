/*
 * Bridges a script engine and the Android screens that show ads. Construction registers the
 * controller as a script global, so the script drives it through onDisplayAd, showNoAd,
 * showRequiredInfo and the ad* callbacks, and native code reports back through the notify*
 * methods, which evaluate script calls. The presenters in PresentationState are the shared state:
 * each show path stores its presenter before starting its activity, and dismissal or cancellation
 * clears all three. Callbacks that touch placements or suspend work run as coroutines in the scope
 * passed in.
 */
package unnamed

import android.content.Context
import android.content.Intent
import com.hyprmx.android.sdk.activity.HyprMXNoOffersActivity
import com.hyprmx.android.sdk.activity.HyprMXOfferViewerActivity
import com.hyprmx.android.sdk.activity.HyprMXRequiredInformationActivity
import com.hyprmx.android.sdk.assert_.ThreadAssert
import com.hyprmx.android.sdk.core.HyprMXErrors
import com.hyprmx.android.sdk.placement.RewardedPlacementListener
import com.hyprmx.android.sdk.powersavemode.a
import com.hyprmx.android.sdk.utility.HyprMXLog
import com.hyprmx.android.sdk.utility.HyprMXProperties
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import kotlin.coroutines.CoroutineContext

/**
 * Serves both as the script's listener and as the callback target for presenters and activity
 * results; the notify* methods suspend while the ad* and show* entry points return at once and do
 * their work in launched coroutines.
 */
class DefaultPresentationController(
    private val applicationModule: ApplicationModule,
    userId: String,
    private val clientErrorController: ClientErrorController,
    private val context: Context,
    private val jsEngine: JsEngine,
    private val presentationDelegator: PresentationDelegator,
    powerSaveModeListener: a,
    private val threadAssert: ThreadAssert,
    scope: CoroutineScope
) : PresentationListener, PresentationListener.PresentationCallbacks, ActivityResultListener, CoroutineScope {

    /**
     * The name is added to the given scope's context, so these coroutines share that scope's job
     * and dispatcher and carry a label for debugging.
     */
    private val coroutineScope = scope + CoroutineName("DefaultPresentationController")
    /**
     * Implementing CoroutineScope through this property makes every bare launch in the class run
     * in the named scope, so cancelling the scope passed in cancels them too.
     */
    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext

    init {
        // Runs during construction, so the script can call this object as soon as it exists.
        jsEngine.setGlobal("HYPRPresentationListener", this)
    }

    /**
     * Clears the presenters before telling the script, and the Boolean is written into the script
     * as the literal true or false.
     */
    override suspend fun notifyAdDismissed(adWillRestart: Boolean) {
        // clear all presenters
        PresentationState.fullscreenPresenter = null
        PresentationState.requiredInfoPresenter = null
        PresentationState.noOfferPresenter = null
        jsEngine.evaluate("HYPRPresentationController.adDismissed($adWillRestart);")
    }

    override fun onDisplayAd(viewModelId: String, viewType: String, offerJson: String) {
        // Every parsing problem becomes a LoadResult.Failure instead of escaping: JSONException
        // and any other RuntimeException are both caught below.
        val loadResult: LoadResult<AdInfo> = try {
            val json = JSONObject(offerJson)
            // getString throws when "id" or "type" is missing, which sends the whole ad down the
            // failure path.
            val id = json.getString("id")
            json.getStringOrNull("title")
            json.getStringOrNull("description")
            val type = json.getString("type")
            // When the key gives no usable URL, the fallback is the configured base URL with the
            // embedded player path appended.
            val catalogFrameUrl = SdkUtils.getUrlOrDefault(
                json,
                "catalog_frame_url",
                HyprMXProperties.baseUrl + "/embedded_offers/player",
                clientErrorController
            )
            json.getStringOrNull("reward_token")
            json.optBoolean("show_close_button")
            // Defaults to 8 when the key is absent, and this value is also the fallback for the
            // mraid page-ready timeout read below.
            val offerInitiationTimeout = json.optInt("offer_initiation_timeout_in_seconds", 8)
            // The match is exact and case-sensitive, so a missing key (read as the empty string)
            // or a value such as "Portrait" yields ANY.
            val allowedOrientation = when (json.optString("allowed_orientation", "")) {
                "portrait" -> AllowedOrientation.PORTRAIT
                "landscape" -> AllowedOrientation.LANDSCAPE
                else -> AllowedOrientation.ANY
            }
            json.optInt("webview_timeout", 1200)

            val cancellationDialogJson = json.getStringOrNull("cancellation_dialog")
            // A bad or missing dialog stays contained in its own result and never fails the ad
            // itself.
            val cancellationDialogResult: LoadResult<ExitDialogInfo> =
                if (cancellationDialogJson.isNullOrEmpty()) {
                    LoadResult.Failure("String is null or empty", 0, null)
                } else {
                    try {
                        val dialogJson = JSONObject(cancellationDialogJson)
                        val messageText = dialogJson.getString("message")
                        val exitText = dialogJson.getString("exit")
                        val continueText = dialogJson.getString("continue")
                        LoadResult.Success(ExitDialogInfo(messageText, exitText, continueText))
                    } catch (e: JSONException) {
                        LoadResult.Failure("Exception parsing cancellation dialog", 0, e)
                    }
                }
            // Null whenever the dialog was missing, empty or failed to parse.
            val cancellationDialog = (cancellationDialogResult as? LoadResult.Success)?.value

            val userAgent = json.getStringOrNull("user_agent")
            // All ad types start from this base; web_traffic wraps it with a header and footer,
            // mraid adds a preload URL, and any other type uses it unchanged.
            val baseAd = Ad(id, type, catalogFrameUrl, allowedOrientation, userAgent)
            // Types other than web_traffic and mraid are shown as a plain Ad.
            val ad: AdInfo = when (type) {
                "web_traffic" -> {
                    json.optBoolean("skip_proscenium")
                    json.optBoolean("skip_thank_you_screen")
                    // optJSONObject returns null when the key is absent or not an object, so the
                    // factory receives null in that case.
                    val header = WebTrafficHeader.Factory.fromJson(json.optJSONObject("web_traffic_header"))
                    val footer = BannerContent.Parser.parse(json.optJSONObject("footer"))
                    // the footer may show the header's title
                    if (footer.useHeaderTitle) {
                        footer.text = header.titleText
                    }
                    DecoratedAd(baseAd, header, footer)
                }

                "mraid" -> {
                    // Falls back to about:blank when no usable preload URL is given.
                    val preloadPlayerUrl =
                        SdkUtils.getUrlOrDefault(json, "preload_player_url", "about:blank", clientErrorController)
                    json.optInt("preloaded_mraid_page_ready_timeout", offerInitiationTimeout)
                    MraidAd(baseAd, preloadPlayerUrl)
                }

                else -> baseAd
            }
            LoadResult.Success(ad)
        } catch (e: JSONException) {
            HyprMXLog.e("Exception was thrown parsing Ad: ", e)
            // The parse failure is logged and reported to the client error controller before the
            // failure result is returned.
            clientErrorController.sendClientError(
                ErrorType.HYPRErrorTypeJSONParsingFailure,
                e.message!!, 2
            )
            LoadResult.Failure("JSON Exception thrown while parsing ad", 0, e)
        } catch (e: RuntimeException) {
            // Covers failures other than JSON errors while parsing, and falls back to toString
            // when the exception has no message.
            HyprMXLog.e("Exception was thrown parsing Ad: ", e)
            clientErrorController.sendClientError(
                ErrorType.HYPRErrorTypeJSONParsingFailure,
                e.message ?: e.toString(), 2
            )
            LoadResult.Failure("Runtime exception thrown while parsing ad", 0, e)
        }

        // notifyAdDismissed suspends, so the failure branch has to launch a coroutine from this
        // non-suspending callback.
        when (loadResult) {
            is LoadResult.Success -> {
                val activityIntent = Intent(context, HyprMXOfferViewerActivity::class.java)
                // The context is not necessarily an Activity, and Android requires
                // FLAG_ACTIVITY_NEW_TASK to start an activity from such a context.
                activityIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

                // The same view model instance goes to the presenter and to its connector, so both
                // talk to the same script view model id.
                val jsViewModel = JsViewModel(jsEngine, viewModelId, null)

                // Stored before the activity starts, so the presenter is already in place when the
                // activity comes up.
                PresentationState.fullscreenPresenter = applicationModule.createViewControllerModule(
                    applicationModule,
                    loadResult.value,
                    this,
                    jsViewModel,
                    FullScreenConnector(jsViewModel)
                )

                context.startActivity(activityIntent)
            }

            is LoadResult.Failure -> launch {
                notifyAdDismissed(false)
            }
        }
    }

    override suspend fun notifyFullscreenAdShown(placement: AdPlacement) {
        val placementName = placement.name
        // The placement name is passed to the script as a single-quoted string literal.
        jsEngine.evaluate("HYPRPresentationController.showFullscreenAd('$placementName');")
    }

    override suspend fun notifyRequiredInfoCancelled() {
        jsEngine.evaluate("HYPRPresentationController.requiredInfoPresentationCancelled();")
    }

    override suspend fun notifyRequiredInfoCompleted(nativeOMCompatResult: String) {
        // The argument is inserted without quoting, so it must already be valid script text such
        // as a JSON object.
        jsEngine.evaluate("HYPRPresentationController.requiredInfoPresentationCompletedWithParams($nativeOMCompatResult);")
    }

    override fun adCanceled(placementName: String) {
        launch {
            // The cast throws if the delegator returns a placement that is not an AdPlacement.
            val adPlacement = presentationDelegator.getPlacement(placementName) as AdPlacement
            // Passes false to onAdClosed, unlike adFinished, which passes true and leaves the
            // presenters in place.
            adPlacement.placementListener?.onAdClosed(adPlacement, false)
            //clear presenters
            PresentationState.fullscreenPresenter = null
            PresentationState.requiredInfoPresenter = null
            PresentationState.noOfferPresenter = null
        }
    }

    override fun adDisplayError(placementName: String, errorMsg: String) {
        launch {
            HyprMXLog.d("adDisplayError with error: $errorMsg")

            val adPlacement = presentationDelegator.getPlacement(placementName) as AdPlacement
            // The listener always receives DISPLAY_ERROR whatever the message says; the text only
            // reaches the log and the client error report.
            adPlacement.placementListener?.onAdDisplayError(adPlacement, HyprMXErrors.DISPLAY_ERROR)
            clientErrorController.sendClientError(
                ErrorType.HYPRErrorAdDisplay,
                "adDisplayError with error: $errorMsg", 2
            )
        }
    }

    override fun adFinished(placementName: String) {
        launch {
            val adPlacement = presentationDelegator.getPlacement(placementName) as AdPlacement
            adPlacement.placementListener?.onAdClosed(adPlacement, true)
        }
    }

    override fun adRewarded(placementName: String, rewardText: String, amount: Int) {
        launch {
            // Only a listener that implements RewardedPlacementListener hears about the reward;
            // others get no call at all.
            val adPlacement = presentationDelegator.getPlacement(placementName) as AdPlacement
            (adPlacement.placementListener as? RewardedPlacementListener)?.onAdRewarded(
                adPlacement,
                rewardText,
                amount
            )
        }
    }

    override fun adStarted(placementName: String) {
        launch {
            val adPlacement = presentationDelegator.getPlacement(placementName) as AdPlacement
            adPlacement.placementListener?.onAdStarted(adPlacement)
        }
    }

    override suspend fun notifyAdRewarded() {
        jsEngine.evaluate("HYPRPresentationController.adRewarded();")
    }

    override fun showNoAd(uiComponentsString: String) {
        launch {
            val noOffersIntent = Intent(context, HyprMXNoOffersActivity::class.java)
            noOffersIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

            // Inside launch a bare this would be the coroutine's scope, so the qualified this
            // passes the controller itself.
            PresentationState.noOfferPresenter = applicationModule.createNoOffersViewFactory(
                this@DefaultPresentationController,
                UiComponents.Parser.parse(uiComponentsString)
            )

            context.startActivity(noOffersIntent)
        }
    }

    override fun showRequiredInfo(requiredInfoString: String, uiComponentsString: String) {
        launch {
            val activityIntent = Intent(context, HyprMXRequiredInformationActivity::class.java)
            activityIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

            // Builds the result in a run block so that each early exit can return a Failure
            // through return@run.
            val requiredInfoResult: LoadResult<List<RequiredInformation>> = run {
                // An empty string fails with code 0 and malformed JSON with code 1, while a bad
                // item passes on its own message, code and cause.
                if (requiredInfoString.isEmpty()) {
                    return@run LoadResult.Failure("No required info to parse.", 0, null)
                }
                try {
                    val jsonArray = JSONArray(requiredInfoString)
                    val requiredInfoList = ArrayList<RequiredInformation>()
                    for (i in 0 until jsonArray.length()) {
                        // stop at the first entry that fails to parse
                        when (val itemResult = RequiredInformation.parse(jsonArray.get(i).toString())) {
                            is LoadResult.Success -> requiredInfoList.add(itemResult.value)
                            is LoadResult.Failure -> return@run LoadResult.Failure(
                                itemResult.message,
                                itemResult.code,
                                itemResult.cause
                            )
                        }
                    }
                    LoadResult.Success(requiredInfoList)
                } catch (e: JSONException) {
                    LoadResult.Failure("Exception parsing required information.", 1, e)
                }
            }

            // On success the presenter is stored before the activity starts; on failure no
            // activity is started at all.
            when (requiredInfoResult) {
                is LoadResult.Success -> {
                    PresentationState.requiredInfoPresenter =
                        applicationModule.createRequiredInfoFactory(
                            this@DefaultPresentationController,
                            applicationModule.imageCacheManager,
                            applicationModule.preloadedVastData,
                            UiComponents.Parser.parse(uiComponentsString),
                            requiredInfoResult.value
                        )

                    context.startActivity(activityIntent)
                }

                is LoadResult.Failure -> {
                    HyprMXLog.e("Cancelling ad because Required Information is Invalid. ${requiredInfoResult.message}")
                    // Tells the script that required information was cancelled, the same signal
                    // used when the user backs out.
                    notifyRequiredInfoCancelled()
                }
            }
        }
    }
}
