/*
 * Each method answers one WebChromeClient callback. The Boolean results follow WebChromeClient's
 * convention, where true means the host handles the request itself.
 */
package unnamed

import android.net.Uri
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * Chrome-client callbacks of a web view host: new windows, dialogs, file choosers and permission
 * requests.
 */
interface WebChromeListener {
    /** The URL to open for a new window requested for [url], or null. */
    fun resolveWindowUrl(url: String): String?

    /** True when the host took over the dialog, so the web view shows none. */
    fun handleJsDialog(isBeforeUnload: Boolean, url: String, message: String, jsResult: JsResult): Boolean

    /**
     * Returning true means the host takes over filePathCallback and must invoke it, with null to
     * cancel, as WebChromeClient.onShowFileChooser requires.
     */
    fun showFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri?>?>,
        fileChooserParams: WebChromeClient.FileChooserParams
    ): Boolean

    fun queuePermissionRequest(request: PermissionRequest)
}
