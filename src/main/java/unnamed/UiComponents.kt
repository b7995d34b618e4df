/*
 * Turns an optional JSON string into a no-ad message and a user info form, with built-in defaults
 * at each level. The whole set is replaced by defaults when the text is null or is not valid JSON,
 * and each part falls back alone when its key is missing or its contents fail to parse. The
 * top-level object is read once, and each section then goes to its own parser. The form's footer
 * is handed on to BannerContent's parser.
 */
package unnamed

import com.hyprmx.android.sdk.utility.HyprMXLog
import org.json.JSONException
import org.json.JSONObject

/**
 * UI components parsed from JSON: the no-ad message and the user info form.
 */
class UiComponents(
    val noAd: NoAdMessage,
    val userInfoForm: UserInfoForm
) {

    internal object Parser {
        fun parse(uiComponentsText: String?): UiComponents {
            uiComponentsText ?: return defaultComponents()
            return try {
                val uiComponentsJson = JSONObject(uiComponentsText)
                val userInfoForm = parseUserInfoForm(uiComponentsJson)
                UiComponents(
                    parseNoAdMessage(uiComponentsJson),
                    userInfoForm
                )
            } catch (e: JSONException) {
                HyprMXLog.e("Exception parsing UI Components")
                defaultComponents()
            }
        }

        private fun defaultComponents(): UiComponents {
            val defaultMessage =
                "This ad is not available based on your response. " +
                        "Tap close or the back key to continue."

            return UiComponents(
                NoAdMessage(defaultMessage, "#282828", 18),
                UserInfoForm("", "FFFFFF", 16, BannerContent.EMPTY)
            )
        }

        private fun parseUserInfoForm(componentsJson: JSONObject): UserInfoForm {
            if (!componentsJson.has("user_info_form")) {
                return UserInfoForm("", "FFFFFF", 16, BannerContent.EMPTY)
            }

            // getJSONObject sits outside the try, so a "user_info_form" value that is not an
            // object throws JSONException up to parse. Both components are then replaced with
            // defaults.
            val userInfoForm = componentsJson.getJSONObject("user_info_form")
            // Any Exception here, including one from the footer parser, falls back to the default
            // form.
            return try {
                UserInfoForm(
                    userInfoForm.optString("title", ""),
                    userInfoForm.optString("title_color", "FFFFFF"),
                    userInfoForm.optInt("title_size", 16),
                    BannerContent.Parser.parse(userInfoForm.optJSONObject("footer"))
                )
            } catch (e: Exception) {
                UserInfoForm("", "FFFFFF", 16, BannerContent.EMPTY)
            }
        }

        private fun parseNoAdMessage(componentsJson: JSONObject): NoAdMessage {
            val defaultMessage =
                "This ad is not available based on your response. " +
                        "Tap close or the back key to continue."

            if (!componentsJson.has("no_ad")) {
                return NoAdMessage(defaultMessage, "#282828", 18)
            }

            val noAdJson = componentsJson.getJSONObject("no_ad")

            // The opt calls default field by field, so {"title_size": 20} keeps the default
            // message and colour and gives size 20.
            return try {
                NoAdMessage(
                    noAdJson.optString("title", defaultMessage),
                    noAdJson.optString("title_color", "#282828"),
                    noAdJson.optInt("title_size", 18)
                )
            } catch (e: JSONException) {
                NoAdMessage(defaultMessage, "#282828", 18)
            }
        }
    }
}
