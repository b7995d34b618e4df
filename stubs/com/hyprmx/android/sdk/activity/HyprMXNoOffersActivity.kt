// Stand-in for the HyprMX SDK's no-offers activity (not served): a plain AppCompatActivity that
// takes its presenter context and reports the dismissal when it closes.
package com.hyprmx.android.sdk.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.launch
import unnamed.ActivityScope
import unnamed.PresentationState

open class HyprMXNoOffersActivity : AppCompatActivity() {

    var presenter: ActivityScope? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val factory = PresentationState.noOfferPresenter
        if (factory == null) {
            finish()
            return
        }
        presenter = factory.create(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        val scope = presenter ?: return
        if (isFinishing) {
            presenter = null
            scope.launch { scope.activityResultListener.notifyAdDismissed(false) }
        }
    }
}
