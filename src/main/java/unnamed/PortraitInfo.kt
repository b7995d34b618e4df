/*
 * Serializable holder for a portrait image's URL, width, height and optional alt text.
 */
package unnamed

import java.io.Serializable

class PortraitInfo constructor(
    portraitUrl: String,
    val width: Int,
    val height: Int,
    val altText: String?
) : Serializable {

    val url: String = portraitUrl

}
