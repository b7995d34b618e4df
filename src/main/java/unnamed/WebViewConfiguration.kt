package unnamed

/**
 * Settings applied to a WebView. Every field must be given; only customUserAgent may be null.
 * backgroundColor holds a hex string.
 */
data class WebViewConfiguration(
    /**
     * Determines whether scrolling is enabled.
     */
    val scrollable: Boolean,
    /**
     * Determines whether the WebView bounces when scrolling beyond its edge.
     */
    val bounceEnable: Boolean,
    /**
     * Determines whether pinch to zoom gesture is enabled.
     */
    val allowPinchGesture: Boolean,
    /**
     * Determines whether preview action is enabled when long pressing on a link.
     */
    val linkPreview: Boolean,
    /**
     * Determines whether JavaScript can be executed in the WebView.
     */
    val javascriptEnabled: Boolean,
    /**
     * Enables Web Storage API.
     */
    val domStorageEnabled: Boolean,
    /**
     * Determines whether pages are loaded in overview mode.
     */
    val loadWithOverviewMode: Boolean,
    /**
     * Determines whether a wide viewport is used.
     */
    val useWideViewPort: Boolean,
   /**
     * Determines whether on-screen zoom controls are displayed.
     */
    val displayZoomControls: Boolean,
    /**
     * Enables the built-in zoom controls.
     */
    val builtInZoomControls: Boolean,
    /**
     * Sets support for multiple windows.
     */
    val supportMultiWindow: Boolean,
    /**
     * Hex value of the background of the WebView
     */
    val backgroundColor: String,
    /**
     * Set custom webview UserAgent.
     */
    val customUserAgent: String?,
    /**
     * Determines whether media playback requires a user action.
     */
    val playbackRequiresUserAction: Boolean
)
