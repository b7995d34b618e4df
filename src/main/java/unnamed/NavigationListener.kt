/*
 * The one sink for what a web view reports: page start and finish, errors, history, permission and
 * file chooser requests, JavaScript dialogs and size changes. Because it extends JsMessageSender,
 * bridge messages reach the same object.
 */
package unnamed

import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebResourceResponse

/**
 * Web view events told to the script's view model (implemented by [WebViewEventHandler]).
 * Members returning a value give the script's answer.
 */
interface NavigationListener : JsMessageSender {
    fun notifyLoadData()

    /**
     * The configuration comes back as a single string.
     */
    fun getWebViewConfiguration(): String

    /** True when the script handled the render process crash. */
    fun isWebViewCrashed(): Boolean

    fun getCurrentUrl(): String

    fun onReceivedError(description: String, errorCode: String, url: String)

    /**
     * The whole history comes with every change: the list of URLs, the current index and the
     * nullable URL, host and title of the current entry.
     */
    fun onHistoryChanged(
        canNavigateBack: Boolean,
        canNavigateForward: Boolean,
        currentIndex: Int,
        currentUrl: String?,
        currentHost: String?,
        currentTitle: String?,
        history: ArrayList<String>
    )

    /** Registers [nativeObject] with the script as the web view presenter. */
    fun sendNativeObject(nativeObject: Any)

    fun shouldInterceptRequest(url: String, scheme: String?, isMainFrame: Boolean): WebResourceResponse?

    fun dispatchValue(value: String)

    fun onPageStarted(url: String)

    fun onPermissionRequest(request: PermissionRequest, permissionId: Int)

    fun onPageFinished(url: String)

    /** True when the script wants the dialog shown. */
    fun onJavaScriptAlert(showCancel: Boolean, url: String, message: String, jsResult: JsResult): Boolean

    /** True when the script takes over the file chooser. */
    fun onOpenFileChooser(fileChooserParams: WebChromeClient.FileChooserParams): Boolean

    fun onWebViewSizeChange(width: Float, height: Float)
}
