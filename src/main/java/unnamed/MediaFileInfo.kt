/*
 * Holds a media file's URL, API framework and required flag, which default to empty and false.
 */
package unnamed

internal class MediaFileInfo(
    val url: String = "",
    val apiFramework: String = "",
    val required: Boolean = false)
