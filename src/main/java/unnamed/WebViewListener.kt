package unnamed

/**
 * The view currently showing an ad's web content, as registered with
 * [ApplicationModule.setWebViewListener].
 */
interface WebViewListener
