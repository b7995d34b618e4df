// Stand-in for the HyprMX SDK's in-ad browser activity (not served): a plain AppCompatActivity
// started with the browser view model's identifier as the "baseAdId" extra; it closes when started
// without one.
package com.hyprmx.android.sdk.overlay

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

open class HyprMXBrowserActivity : AppCompatActivity() {

    var baseAdId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseAdId = intent.getStringExtra("baseAdId")
        if (baseAdId == null) {
            finish()
        }
    }
}
