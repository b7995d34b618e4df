/*
 * Immutable set of webview flags plus background colour and custom user agent strings; as a data
 * class it gets value equality, copy and component functions.
 */
package unnamed

data class WebViewConfigUpdate(
    val scrollable: Boolean,
    val bounceEnable: Boolean,
    val allowPinchGesture: Boolean,
    val linkPreview: Boolean,
    val javascriptEnabled: Boolean,
    val domStorageEnabled: Boolean,
    val loadWithOverviewMode: Boolean,
    val useWideViewPort: Boolean,
    val displayZoomControls: Boolean,
    val builtInZoomControls: Boolean,
    val supportMultiWindow: Boolean,
    val backgroundColor: String,
    val customUserAgent: String,
    val playbackRequiresUserAction: Boolean
)
