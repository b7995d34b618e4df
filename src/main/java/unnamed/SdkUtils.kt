package unnamed

import android.content.pm.ActivityInfo
import android.media.MediaPlayer
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.text.Html
import android.text.Spanned
import android.util.DisplayMetrics
import android.view.Surface
import androidx.appcompat.app.AppCompatActivity
import com.hyprmx.android.sdk.utility.HyprMXLog
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.net.URISyntaxException
import java.net.URL
import java.security.MessageDigest

/**
 * Provides convenience methods to be used by SDK classes.
 */
object SdkUtils {

    /**
     * Takes a string and computes its MD5 hash value.
     *
     * @param data data to hash
     * @return String with hex representation of the MD5 hash
     */
    fun md5(data: String): String {
        val md = MessageDigest.getInstance("MD5")
        // Kotlin's toByteArray encodes as UTF-8, so the same text always gives the same hash.
        val hash = md.digest(data.toByteArray())

        // MD5 yields 16 bytes; each one is formatted and joined with no separator.
        return hash.joinToString(separator = "", transform = ByteToHexFormatter)
    }

    /**
     * Gets the current screen orientation.
     *
     * @return one of the constants SCREEN_ORIENTATION_ from [android.content.pm.ActivityInfo]
     */
    fun getScreenOrientation(activity: AppCompatActivity): Int {
        val rotation = activity.windowManager.defaultDisplay.rotation
        val display = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(display)
        val screenWidth = display.widthPixels
        val screenHeight = display.heightPixels
        return when {
            (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && screenHeight > screenWidth || (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && screenWidth > screenHeight -> when {
                rotation == Surface.ROTATION_0 -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                rotation == Surface.ROTATION_90 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                rotation == Surface.ROTATION_180 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                // Reached only for a rotation outside the four Surface constants.
                rotation != Surface.ROTATION_270 -> {
                    HyprMXLog.e("Unknown screen orientation. Defaulting to portrait.")
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
                else -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            }

            rotation == Surface.ROTATION_0 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            rotation == Surface.ROTATION_90 -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            rotation == Surface.ROTATION_180 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            rotation != Surface.ROTATION_270 -> {
                HyprMXLog.e("Unknown screen orientation. Defaulting to landscape.")
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
            else -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
        }
    }

    /**
     * Returns the amount of bytes available in disk storage.
     */
    fun getAvailableStorageBytes(): Long {
        val path = Environment.getDataDirectory()
        val stat = StatFs(path.path)
        val blockSize = stat.blockSizeLong
        val availableBlocks = stat.availableBlocksLong
        // For example, 4096-byte blocks with 1,000,000 available give 4,096,000,000 bytes. Only
        // blocks free to apps are counted.
        return blockSize * availableBlocks
    }

    /**
     * Attempts to extract a String representation of a URL.
     * In the event there is an error parsing the URL, reports the error and returns a defaultUrl String.
     *
     * @param jsonObject the [JSONObject] where the URL may exist
     * @param key the key associated with the URL
     * @param defaultUrl the String representation of an appropriate default URL
     * @param clientErrorController a [ClientErrorController] used to report the malformed URL errors
     *
     * @return the URL extracted from the provided [JSONObject] using the key, or the default url if a URL object
     * could not be created using the URL (either a null/empty object was provided or it is invalid/malformed)
     */
    fun getUrlOrDefault(
        jsonObject: JSONObject,
        key: String,
        defaultUrl: String,
        clientErrorController: ClientErrorController
    ): String {
        try {
            // A missing key returns the default with no log and no error report.
            jsonObject.get(key)
        } catch (e: JSONException) {
            return defaultUrl
        }

        val urlStr = jsonObject.getStringOrNull(key)

        // Return the default url if no url could be extracted from the [JSONObject]
        if (urlStr.isNullOrEmpty()) {
            HyprMXLog.d("URL for $key is null or empty")
            return defaultUrl
        }

        val url = try {
            // Throws MalformedURLException, a subclass of IOException, for text with no scheme or
            // an unknown one, e.g. "example.com/x".
            URL(urlStr)
        } catch (e: IOException) {
            val errorMessage = "URL for $key is invalid"
            HyprMXLog.e(errorMessage)
            clientErrorController.sendClientError(ErrorType.HYPRErrorTypeJSONParsingFailure, errorMessage, 3)
            return defaultUrl
        }

        url.apply {
            try {
                // By converting the URL to a URI it allows us to check the characters in the URL are legal
                toURI()
            } catch (e: URISyntaxException) {
                val errorMessage = "URL for $key contains invalid characters"
                HyprMXLog.e(errorMessage)
                clientErrorController.sendClientError(ErrorType.HYPRErrorTypeJSONParsingFailure, errorMessage, 3)

                return defaultUrl
            }
        }

        // The original string is returned as given, not the parsed or normalized URL.
        return urlStr
    }

    /**
     * Provides functionality similar to [Html.fromHtml] but allows for use with devices that run on API versions less
     * than 24.
     */
    fun fromHtmlText(spanText: String): Spanned {
        // N is API 24, the first level with the flags overload.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(spanText, Html.FROM_HTML_OPTION_USE_CSS_COLORS)
        } else {
            Html.fromHtml(spanText)
        }
    }

    /**
     * Checks if the specified media file is playable.
     *
     * @param mediaFilePath url or path to the media file
     * @return true if the file is playable, false otherwise
     */
    @Suppress("TooGenericExceptionCaught")
    fun isPlayableMedia(mediaFilePath: String): Boolean {
        var mediaPlayer: MediaPlayer? = null
        var playable = true
        try {
            mediaPlayer = MediaPlayer()
            with(mediaPlayer) {
                setDataSource(mediaFilePath)
                // prepare() is synchronous, so this blocks until the source is read or fails.
                prepare()
            }
        } catch (e: Exception) {
            // Any failure, such as a missing file, an unsupported format or an I/O error, counts
            // as not playable.
            playable = false
        } finally {
            // Releases the native player whether or not prepare succeeded. It is null only if the
            // constructor itself threw.
            mediaPlayer?.release()
        }

        return playable
    }
}
