// Stand-in for the HyprMX SDK's required-information activity (not served): a plain
// AppCompatActivity that takes its presenter context; submit() stands in for the user sending the
// form (its answers go back through RequiredInfoSender), closing it without answers cancels the step.
package com.hyprmx.android.sdk.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.launch
import unnamed.AdViewContext
import unnamed.PresentationState
import unnamed.RequiredInfoSender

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

    /** The user sent the form with [answers] (entry name -> value): they go back and the activity closes. */
    fun submit(answers: Map<String, String>) {
        val holder = presenter ?: return
        presenter = null
        holder.launch { RequiredInfoSender(holder, answers).send() }
        finish()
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
