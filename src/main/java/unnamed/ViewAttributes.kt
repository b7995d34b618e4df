/*
 * Helper functions for views: one opens a URL as an activity, two read a banner size and a
 * placement name from a view's XML attributes, and one checks the API level. Both attribute
 * readers obtain the styled attributes of the same styleable, read one value, and recycle the
 * TypedArray before returning.
 */
package unnamed

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.util.AttributeSet
import com.hyprmx.android.R
import com.hyprmx.android.sdk.banner.HyprMXBannerSize
import com.hyprmx.android.sdk.utility.HyprMXLog

/**
 * Parses [url] as an intent URI and starts an activity for it in a new task.
 * @return true if the activity was started, false if no activity could handle the intent.
 */
fun startActivityForUrl(context: Context, url: String): Boolean {
    // On M and later the android-app: scheme is parsed as well as intent:; earlier releases use
    // intent: only.
    val uriFlags = if (SDK_INT >= Build.VERSION_CODES.M) {
        Intent.URI_INTENT_SCHEME or Intent.URI_ANDROID_APP_SCHEME
    } else {
        Intent.URI_INTENT_SCHEME
    }
    // parseUri throws URISyntaxException for a malformed URL. It is not caught here, so it reaches
    // the caller. The new-task flag lets a non-activity context start the activity.
    val intent = Intent.parseUri(url, uriFlags).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    // Only ActivityNotFoundException becomes false; any other failure from startActivity
    // propagates.
    return try {
        HyprMXLog.d("Starting Activity for intent $intent")
        context.startActivity(intent)
        true
    } catch (e: ActivityNotFoundException) {
        HyprMXLog.d("Unable to start activity for intent $intent")
        false
    }
}

/**
 * Extracts [HyprMXBannerSize] from XML attributes.
 * @return a [HyprMXBannerSize] based on the XML attributes, or null if one could not
 * be extracted.
 */
fun getAdSizeFromAttributes(context: Context, attributeSet: AttributeSet): HyprMXBannerSize? {
    // Default style attribute and default style resource 0 mean that only the XML attributes and
    // the theme supply the value.
    val array = context.theme.obtainStyledAttributes(attributeSet, R.styleable.HyprMXView, 0, 0)

    // Int.MIN_VALUE is the default when the attribute is absent, which tells "not set" apart from
    // an unknown number such as 9. The array is recycled right after the read, before the mapping.
    return when (array.getInteger(R.styleable.HyprMXView_hyprMXAdSize, Int.MIN_VALUE).also { array.recycle() }) {
        0 -> HyprMXBannerSize.HyprMXAdSizeShort
        1 -> HyprMXBannerSize.HyprMXAdSizeBanner
        2 -> HyprMXBannerSize.HyprMXAdSizeMediumRectangle
        3 -> HyprMXBannerSize.HyprMXAdSizeLeaderboard
        4 -> HyprMXBannerSize.HyprMXAdSizeSkyScraper
        // The custom size starts at 0 by 0.
        5 -> HyprMXBannerSize.HyprMXAdSizeCustom(0, 0)
        Int.MIN_VALUE -> {
            HyprMXLog.d("HyprMXAdSize not defined in XML")
            null
        }
        else -> {
            HyprMXLog.d("Could not determine HyprMXAdSize from attributes")
            null
        }
    }
}

/**
 * Determine if the system is before API level 26 (Build.VERSION_CODES.O).
 */
fun isBeforeOreo() = SDK_INT < Build.VERSION_CODES.O

/**
 * Extracts a placement on XML for SDK 'auto init' functionality or returns
 * null if a placement is not defined.
 */
fun getPlacementName(context: Context, attr: AttributeSet): String? {
    var placement: String? = null

    val array = context.theme.obtainStyledAttributes(
        attr,
        R.styleable.HyprMXView, 0, 0
    )
    // getString gives null when the attribute is missing; that null is returned as it is, after a
    // debug log.
    array.getString(R.styleable.HyprMXView_hyprMXPlacementName).let { xmlAttr ->
        placement = xmlAttr
        if (placement == null) {
            HyprMXLog.d("HyprMXPlacementName not defined in XML")
        }
    }
    array.recycle()

    return placement
}
