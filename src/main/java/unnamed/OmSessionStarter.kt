/*
 * Starts a viewability measurement session on the ad's template web view with the given session
 * id, after logging the call; if the view controller has no omController, start only logs.
 */
package unnamed

import com.hyprmx.android.sdk.activity.HyprMXBaseViewController
import com.hyprmx.android.sdk.utility.HyprMXLog

/**
 * OmSessionStarter is used to start a viewability measurement session.
 *
 * @property viewController The view controller of an ad.
 * @property sessionId The id of the session to start.
 */
class OmSessionStarter(private val viewController: HyprMXBaseViewController, private val sessionId:String) {

    fun start() {
        HyprMXLog.d("startOMSession")
        viewController.omController?.startSession(viewController.template.webView, sessionId)
    }
}
