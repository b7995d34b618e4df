/*
 * Gathers several listener and script interfaces and the platform DownloadListener into one
 * WebView contract.
 */
package unnamed;

import android.webkit.DownloadListener;

public interface WebViewBridge extends LoadEventListener<WebViewHandler>, ScriptInterface, WebChromeListener, DownloadListener, JsMessageSender, NavigationListener {

    void loadUrl(String url);
}
