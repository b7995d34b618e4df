/*
 * Describes a banner and builds one from JSON. Parser.parse maps null input to the shared EMPTY
 * instance. Otherwise it reads up to two portrait images from the images array and copies the
 * scalar fields with defaults, leaving isClosable false, so EMPTY is the only closable banner made
 * here.
 */
package unnamed

import java.io.Serializable
import org.json.JSONObject

class BannerContent(
    var text: String? = null,
    var backgroundColor: String? = null,
    val minHeight: Int = 0,
    val firstImage: PortraitInfo? = null,
    val secondImage: PortraitInfo? = null,
    val isClosable: Boolean = false,
    // web traffic footers may show the header's title instead of their own text
    val useHeaderTitle: Boolean = false
) : Serializable {

    object Parser {
        @JvmStatic
        fun parse(rawContent: JSONObject?): BannerContent {
            if (rawContent == null) {
                return EMPTY
            }

            // A missing images key gives two nulls, while a present key that is not an array makes
            // getJSONArray throw.
            val (firstImage, secondImage) = rawContent.takeIf { it.has("images") }?.let { originalJson ->
                val imagesArray = originalJson.getJSONArray("images")

                // Each entry must be a JSONObject or the cast throws, and an entry without an
                // image object yields null.
                val imageOne = if (imagesArray.length() > 0) {
                    (imagesArray.get(0) as JSONObject).optJSONObject("image")
                        ?.run {
                            PortraitInfo(
                                portraitUrl = getString("portrait_url"),
                                height = optInt("height", 15),
                                width = optInt("width", 15),
                                altText = getStringOrNull("link")
                            )
                        }
                } else null

                var imageTwo: PortraitInfo? = null
                // Entries past index 1 are ignored, so a three-entry array keeps only the first
                // two.
                if (imagesArray.length() > 1) {
                    imageTwo = (imagesArray[1] as JSONObject).optJSONObject("image")
                        ?.run {
                            PortraitInfo(
                                portraitUrl = getString("portrait_url"),
                                height = optInt("height", 15),
                                width = optInt("width", 15),
                                altText = getStringOrNull("link")
                            )
                        }
                }
                imageOne to imageTwo
            } ?: (null to null)

            // Absent text or background_color become empty strings through optString, and
            // min_height defaults to 51, not the constructor's 0.
            return BannerContent(
                text = rawContent.optString("text"),
                backgroundColor = rawContent.optString("background_color"),
                minHeight = rawContent.optInt("min_height", 51),
                firstImage = firstImage,
                secondImage = secondImage,
                useHeaderTitle = rawContent.optBoolean("use_header_title")
            )
        }
    }

    companion object {
        @JvmField
        val EMPTY = BannerContent(isClosable = true)
    }
}
