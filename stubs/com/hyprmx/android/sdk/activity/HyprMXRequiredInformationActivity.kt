// Stand-in for the HyprMX SDK's required-information activity (not served): a plain
// AppCompatActivity that takes its presenter context; closing it without answers cancels the step.
package com.hyprmx.android.sdk.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.launch
import unnamed.AdViewContext
import unnamed.PresentationState

open class HyprMXRequiredInformationActivity : AppCompatActivity() {

    var presenter: AdViewContext? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val factory = PresentationState.requiredInfoPresenter
        if (factory == null) {
            finish()
            return
        }
        presenter = factory.createPresenter(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        val holder = presenter ?: return
        if (isFinishing) {
            presenter = null
            holder.launch { holder.activityResultListener.notifyRequiredInfoCancelled() }
        }
    }
}
