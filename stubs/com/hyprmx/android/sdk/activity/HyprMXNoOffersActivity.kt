// Stand-in for the HyprMX SDK's no-offers activity (not served): a plain AppCompatActivity that
// shows the no-ad message of its presenter context and reports the dismissal when it closes.
package com.hyprmx.android.sdk.activity

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.widget.TextView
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
        val scope = factory.create(this)
        presenter = scope
        val message = scope.uiComponents.noAd
        setContentView(TextView(this).apply {
            text = message.title
            setTextSize(TypedValue.COMPLEX_UNIT_SP, message.titleSize.toFloat())
            val color = if (message.titleColor.startsWith("#")) message.titleColor else "#${message.titleColor}"
            try {
                setTextColor(Color.parseColor(color))
            } catch (e: IllegalArgumentException) {
                // an unreadable colour keeps the default text colour
            }
        })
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
