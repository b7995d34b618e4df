/*
 * Holds a content source's type and URL, both empty unless given.
 */
package unnamed

internal class ContentSource(
    val type: String = "",
    val url: String = "")
