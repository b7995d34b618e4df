// Stand-in for the HyprMX SDK's full-screen offer activity (not served): a plain AppCompatActivity
// that builds the view controller of the presented ad, shows the ad's page in the controller's web
// view, registers the controller (through AdViewBridge) as the presenter of the ad's script view
// model, passes activity results to it, and reports the dismissal (and a completed payout) back
// when it closes.
package com.hyprmx.android.sdk.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.hyprmx.android.sdk.utility.HyprMXProperties
import kotlinx.coroutines.launch
import unnamed.ActivityResultTask
import unnamed.AdViewBridge
import unnamed.PresentationState
import unnamed.ViewControllerModule
import unnamed.ViewControllerUpdateLambda

open class HyprMXOfferViewerActivity : AppCompatActivity(), HyprMXBaseViewController.a {

    private var module: ViewControllerModule? = null
    var viewController: HyprMXBaseViewController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val presenter = PresentationState.fullscreenPresenter
        if (presenter == null) {
            finish()
            return
        }
        module = presenter
        viewController = presenter.createViewController(this, savedInstanceState, this).also {
            it.internetConnectionDialog = presenter.internetConnectionDialog
            it.a(this)
            it.U().addView(it.template.webView)
            it.template.webView.loadUrl("${HyprMXProperties.baseUrl}/offers/${it.ad.id}.html")
            it.connector = presenter.fullScreenSharedConnector
            presenter.fullScreenSharedConnector.registerPresenter(AdViewBridge(it, presenter.scope))
        }
    }

    @Deprecated("the stand-in keeps the plain activity result")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val controller = viewController ?: return
        controller.scope.launch { ActivityResultTask(controller, requestCode, resultCode, data).run() }
    }

    @Deprecated("Back closes the ad, as its close button does.")
    override fun onBackPressed() {
        viewController?.n?.onClose() ?: super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        val presenter = module ?: return
        val controller = viewController ?: return
        controller.networkMonitor.removeListener(controller)
        if (isFinishing) {
            module = null
            // The ad closed: its open measurement session ends.
            controller.omController?.finishSession()
            presenter.scope.launch {
                controller.reportCatalogDuration()
                ViewControllerUpdateLambda(controller)(this)
            }
        }
    }
}
