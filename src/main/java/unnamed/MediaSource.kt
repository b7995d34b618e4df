/*
 * Holds a media item's type and URL, each defaulting to empty.
 */
package unnamed

class MediaSource(
    val type: String = "",
    val url: String = ""
)
