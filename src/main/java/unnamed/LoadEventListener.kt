package unnamed

/**
 * Page-load callbacks of a web view host whose listener is a [T].
 */
interface LoadEventListener<T> {
    /** Drops the listener; later calls that need it do nothing. */
    fun clearListener()

    /** True stops the web view's own load of [url]. */
    fun shouldOverrideUrl(url: String, fromMainFrame: Boolean): Boolean

    /** Answer for the web view after its render process went away. */
    fun handleRenderProcessGone(): Boolean
}
