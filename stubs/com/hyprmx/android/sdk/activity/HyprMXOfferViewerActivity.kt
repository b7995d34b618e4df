// Stand-in for the HyprMX SDK's full-screen offer activity (not served): a plain AppCompatActivity
// that builds the view controller of the presented ad and reports the dismissal back.
package com.hyprmx.android.sdk.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.launch
import unnamed.PresentationState
import unnamed.ViewControllerModule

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
        viewController = presenter.createViewController(this, savedInstanceState, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        val presenter = module ?: return
        if (isFinishing) {
            module = null
            presenter.scope.launch { presenter.activityResultListener.notifyAdDismissed(false) }
        }
    }
}
