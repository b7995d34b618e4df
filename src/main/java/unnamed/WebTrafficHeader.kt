/*
 * Holds the colors, texts and button sizes for a web traffic header, read from a JSON object or
 * taken from fixed defaults when no object is given. Equality, hashing and string output are
 * written by hand and cover all seventeen fields. The class implements Serializable, so every
 * field type is a String, a nullable String or an Int.
 */
package unnamed

import java.io.Serializable
import org.json.JSONObject

/**
 * Only spinnerColor is nullable; every other field must hold a value.
 */
class WebTrafficHeader(
    val bgColor: String,
    val titleText: String,
    val nextButtonText: String,
    val finishButtonText: String,
    val countDownText: String,
    val finishButtonMinWidth: Int,
    val finishButtonMinHeight: Int,
    val nextButtonMinWidth: Int,
    val nextButtonMinHeight: Int,
    val nextButtonColor: String,
    val finishButtonColor: String,
    val pageIndicatorColor: String,
    val pageIndicatorSelectedColor: String,
    val minimumHeaderHeight: Int,
    val closeButtonColor: String,
    val chevronColor: String,
    val spinnerColor: String?
) : Serializable {
    object Factory {
        @JvmStatic
        fun fromJson(headerJson: JSONObject?): WebTrafficHeader {
            // These vals are declared without values, so the compiler requires each branch to
            // assign every one exactly once before the constructor call.
            val bgColor: String
            val titleText : String
            val nextButtonText: String
            val finishButtonText: String
            val countDownText: String
            val finishButtonMinWidth: Int
            val finishButtonMinHeight: Int
            val nextButtonMinWidth: Int
            val nextButtonMinHeight: Int
            val nextButtonColor: String
            val finishButtonColor: String
            val pageIndicatorColor: String
            val pageIndicatorSelectedColor: String
            val minimumHeaderHeight: Int
            val closeButtonColor: String
            val chevronColor: String
            val spinnerColor: String?
            if (headerJson != null) {
                // Every key except spinner_tint_color is read with a throwing getter, so a missing
                // key throws JSONException instead of falling back to a default.
                bgColor = headerJson.getString("header_background_color")
                titleText = headerJson.getString("title_text")
                nextButtonText = headerJson.getString("next_button_text")
                finishButtonText = headerJson.getString("finish_button_text")
                countDownText = headerJson.getString("countdown_text")
                // Each size comes from a nested object such as {"width":60,"height":20}, and that
                // object is fetched again for each dimension.
                finishButtonMinWidth = headerJson.getJSONObject("finish_button_minimum_size").getInt("width")
                finishButtonMinHeight = headerJson.getJSONObject("finish_button_minimum_size").getInt("height")
                nextButtonMinWidth = headerJson.getJSONObject("next_button_minimum_size").getInt("width")
                nextButtonMinHeight = headerJson.getJSONObject("next_button_minimum_size").getInt("height")
                nextButtonColor = headerJson.getString("next_button_color")
                finishButtonColor = headerJson.getString("finish_button_color")
                pageIndicatorColor = headerJson.getString("page_indicator_color")
                pageIndicatorSelectedColor = headerJson.getString("page_indicator_color_selected")
                minimumHeaderHeight = headerJson.getInt("minimum_header_height")
                closeButtonColor = headerJson.getString("close_button_color")
                chevronColor = headerJson.getString("chevron_color")
                // spinner_tint_color is the only key read through getStringOrNull, and the only
                // value typed to accept null.
                spinnerColor = headerJson.getStringOrNull("spinner_tint_color")
            } else {
                // Default colors are hex digits without a leading '#', while the default texts
                // embed HTML font tags whose colors include '#'.
                bgColor = "D9D9D9"
                titleText = "<font color='#3a3a3a'>Some websites</font>"
                nextButtonText = "<font color='#ffffff'>Next</font>"
                finishButtonText = "<font color='#ffffff'>Finish</font>"
                // The %s placeholder makes this a format string: formatting it with "5" gives
                // <font color='#5D5D5D'><b>5</b></font>.
                countDownText = "<font color='#5D5D5D'><b>%s</b></font>"
                finishButtonMinWidth = 60
                finishButtonMinHeight = 20
                nextButtonMinWidth = 60
                nextButtonMinHeight = 20
                nextButtonColor = "527FBD"
                finishButtonColor = "527FBD"
                pageIndicatorColor = "AAAAAA"
                pageIndicatorSelectedColor = "527FBD"
                minimumHeaderHeight = 55
                closeButtonColor = "5D5D5D"
                chevronColor = "ffffff"
                // Unlike the JSON path, the default branch always supplies a spinner color.
                spinnerColor = "737373"
            }

            // Arguments are positional, so their order must match the constructor; swapping two
            // values of the same type, such as two colors, would still compile.
            return WebTrafficHeader(
                bgColor,
                titleText,
                nextButtonText,
                finishButtonText,
                countDownText,
                finishButtonMinWidth,
                finishButtonMinHeight,
                nextButtonMinWidth,
                nextButtonMinHeight,
                nextButtonColor,
                finishButtonColor,
                pageIndicatorColor,
                pageIndicatorSelectedColor,
                minimumHeaderHeight,
                closeButtonColor,
                chevronColor,
                spinnerColor
            )
        }
    }

    /**
     * Compares fields in declaration order and returns false at the first mismatch. Any field
     * added to the class must also be added here, in hashCode and in toString.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The is-check also rejects null.
        if (other !is WebTrafficHeader) return false

        if (bgColor != other.bgColor) return false
        if (titleText != other.titleText) return false
        if (nextButtonText != other.nextButtonText) return false
        if (finishButtonText != other.finishButtonText) return false
        if (countDownText != other.countDownText) return false
        if (finishButtonMinWidth != other.finishButtonMinWidth) return false
        if (finishButtonMinHeight != other.finishButtonMinHeight) return false
        if (nextButtonMinWidth != other.nextButtonMinWidth) return false
        if (nextButtonMinHeight != other.nextButtonMinHeight) return false
        if (nextButtonColor != other.nextButtonColor) return false
        if (finishButtonColor != other.finishButtonColor) return false
        if (pageIndicatorColor != other.pageIndicatorColor) return false
        if (pageIndicatorSelectedColor != other.pageIndicatorSelectedColor) return false
        if (minimumHeaderHeight != other.minimumHeaderHeight) return false
        if (closeButtonColor != other.closeButtonColor) return false
        if (chevronColor != other.chevronColor) return false
        // == on nullable strings treats two nulls as equal.
        if (spinnerColor != other.spinnerColor) return false

        return true
    }

    /**
     * Starts from bgColor's hash and, for each later field, computes 31 * result + that field's
     * hash; Int overflow wraps silently.
     */
    override fun hashCode(): Int {
        var result = bgColor.hashCode()
        result = 31 * result + titleText.hashCode()
        result = 31 * result + nextButtonText.hashCode()
        result = 31 * result + finishButtonText.hashCode()
        result = 31 * result + countDownText.hashCode()
        // An Int's hash is its own value, so a width of 60 adds 60 after the multiply.
        result = 31 * result + finishButtonMinWidth.hashCode()
        result = 31 * result + finishButtonMinHeight.hashCode()
        result = 31 * result + nextButtonMinWidth.hashCode()
        result = 31 * result + nextButtonMinHeight.hashCode()
        result = 31 * result + nextButtonColor.hashCode()
        result = 31 * result + finishButtonColor.hashCode()
        result = 31 * result + pageIndicatorColor.hashCode()
        result = 31 * result + pageIndicatorSelectedColor.hashCode()
        result = 31 * result + minimumHeaderHeight.hashCode()
        result = 31 * result + closeButtonColor.hashCode()
        result = 31 * result + chevronColor.hashCode()
        // A null spinnerColor contributes 0, which keeps equal objects with null spinner colors
        // hashing alike.
        result = 31 * result + (spinnerColor?.hashCode() ?: 0)
        return result
    }

    /**
     * Lists every field as name=value in declaration order; a null spinnerColor prints as "null".
     */
    override fun toString(): String {
        return "WebTrafficHeader(" +
            "bgColor=$bgColor, " +
            "titleText=$titleText, " +
            "nextButtonText=$nextButtonText, " +
            "finishButtonText=$finishButtonText, " +
            "countDownText=$countDownText, " +
            "finishButtonMinWidth=$finishButtonMinWidth, " +
            "finishButtonMinHeight=$finishButtonMinHeight, " +
            "nextButtonMinWidth=$nextButtonMinWidth, " +
            "nextButtonMinHeight=$nextButtonMinHeight, " +
            "nextButtonColor=$nextButtonColor, " +
            "finishButtonColor=$finishButtonColor, " +
            "pageIndicatorColor=$pageIndicatorColor, " +
            "pageIndicatorSelectedColor=$pageIndicatorSelectedColor, " +
            "minimumHeaderHeight=$minimumHeaderHeight, " +
            "closeButtonColor=$closeButtonColor, " +
            "chevronColor=$chevronColor, " +
            "spinnerColor=$spinnerColor)"
    }
}
