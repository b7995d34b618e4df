// Stand-in for the HyprMX SDK's in-ad browser activity (not served): a plain AppCompatActivity
// started with the browser view model's identifier as the "baseAdId" extra; it closes when started
// without one.
// It takes the browser's presenter from the SDK's component factory and is its view: a header
// (title, close), the page (an ad web view bound to the same view model), a share button and a
// footer (back, forward; the content of the full-screen ad shown, when it has a footer). Taps go to
// the presenter, and the presenter's calls change these views.
package com.hyprmx.android.sdk.overlay

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.hyprmx.android.sdk.footer.FooterContract
import com.hyprmx.android.sdk.footer.FooterFragment
import com.hyprmx.android.sdk.header.WebTrafficHeaderFragment
import com.hyprmx.android.sdk.webview.f
import kotlinx.coroutines.launch
import unnamed.BannerContent
import unnamed.HyprMXBrowserView
import unnamed.DecoratedAd
import unnamed.FooterPresenter
import unnamed.ImageChooserLauncher
import unnamed.NavigationPresenter
import unnamed.OverlayPresenter
import unnamed.PermissionResult
import unnamed.PresentationState
import unnamed.SdkGlobals
import unnamed.SharedInterface
import unnamed.BrowserScreenPresenter
import unnamed.WebTrafficHeader
import unnamed.WebTrafficHeaderPresenter
import unnamed.ImageCaptureListener

open class HyprMXBrowserActivity : AppCompatActivity(), HyprMXBrowserView {

    var baseAdId: String? = null

    /** The browser's presenter; null when the activity closed at once. */
    var presenter: BrowserScreenPresenter? = null
        private set

    val header = WebTrafficHeaderFragment()
    val footer = FooterFragment()
    var webView: f? = null
        private set
    var shareButton: Button? = null
        private set

    private var footerPresenter: FooterPresenter? = null
    private val overlay by lazy { OverlayPresenter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseAdId = intent.getStringExtra("baseAdId")
        val id = baseAdId
        val factory = SdkGlobals.instance.controller?.applicationModule?.presenterFactory
        if (id == null || factory == null) {
            finish()
            return
        }
        // The presenter that showed this browser is handed out once more for its identifier.
        presenter = factory.createBrowserPresenter(this, id).also {
            it.attachView(this)
            it.setContext(this)
        }
        val layout = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val headerBox = FrameLayout(this).apply { this.id = View.generateViewId() }
        val footerBox = FrameLayout(this).apply { this.id = View.generateViewId() }
        webView = factory.createWebView(this, id)
        shareButton = Button(this).apply {
            text = "Share"
            setOnClickListener { presenter?.sharePressed() }
        }
        layout.addView(headerBox)
        layout.addView(webView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        layout.addView(shareButton)
        layout.addView(footerBox)
        setContentView(layout)
        supportFragmentManager.beginTransaction().add(headerBox.id, header).add(footerBox.id, footer).commitNow()
    }

    override fun onStart() {
        super.onStart()
        // The header and footer have their views from here on.
        val browser = presenter ?: return
        if (footerPresenter != null) return
        WebTrafficHeaderPresenter(WebTrafficHeader.Factory.fromJson(null), header, true, object : NavigationPresenter {
            override fun onNextClicked() {}
            override fun onFinishClicked() {}
            override fun onCloseClicked() = browser.onBrowserClosed()
        })
        footerPresenter = FooterPresenter(
            object : FooterContract.URLPresenter {
                override fun didTapURL(url: String) = overlay.openOutsideApplication(url)
            },
            object : FooterContract.NavigationPresenter {
                override fun didTapBack() = browser.navigateBackPressed()
                override fun didTapForward() = browser.navigateForwardPressed()
            },
            (PresentationState.fullscreenPresenter?.ad as? DecoratedAd)?.footer ?: BannerContent.EMPTY, footer, true,
            SdkGlobals.instance.controller!!.applicationModule.imageCacheManager
        )
        (browser as? SharedInterface)?.onBrowserReady()
    }

    @Deprecated("the stand-in keeps the plain back key")
    override fun onBackPressed() {
        presenter?.backPressed()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val results = permissions.indices.map { PermissionResult(permissions[it], grantResults[it] == PackageManager.PERMISSION_GRANTED) }
        presenter?.handlePermissionResults(ArrayList(results), requestCode)
    }

    override fun detach() {
        webView?.j()
    }

    override fun closeView() {
        finish()
    }

    override fun hyprMXBrowserClosed() {}

    override fun openShareSheet(data: String) {
        val send = Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, data).setType("text/plain")
        startActivity(Intent.createChooser(send, null))
    }

    override fun createCalendarEvent(data: String) = overlay.createCalendarEvent(data)

    override fun setTitleText(title: String) = header.setTitleText(title)

    override fun setBackEnabled(enabled: Boolean) {
        footerPresenter?.enableBackwardNavigation(enabled)
    }

    override fun setForwardEnabled(enabled: Boolean) {
        footerPresenter?.enableForwardNavigation(enabled)
    }

    override fun asyncSavePhoto(url: String) {
        lifecycleScope.launch { overlay.asyncSavePhoto(url) }
    }

    /** Opens the image chooser; its result goes back to the browser's view model. */
    private val imageChooser = ImageChooserLauncher()

    override fun captureImage() = imageChooser.launchImageChooser(this)

    @Deprecated("the stand-in keeps the plain activity result")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val browser = presenter as? SharedInterface ?: return
        lifecycleScope.launch {
            imageChooser.onActivityResult(this@HyprMXBrowserActivity, requestCode, resultCode, data, object : ImageCaptureListener {
                override fun imageCaptured(image: String?) = browser.imageCaptured(image)
            })
        }
    }

    override fun clearState() {
        webView?.b?.clearHistory()
    }
}
