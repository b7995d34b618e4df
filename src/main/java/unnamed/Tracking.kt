package unnamed

/**
 * One VAST tracking entry: the event it fires on and the URL to call. Both default to empty
 * strings, like MediaSource.
 */
internal class Tracking(
    val event: String = "",
    val url: String = "")
