package unnamed

import android.content.Context
import android.graphics.Color

/**
 * Null context or non-positive value gives 0; otherwise rounds to nearest, e.g. 10 at density 2.0
 * gives 20.
 */
internal fun dpToPx(value: Int, context: Context?) = if (context == null) { 0 } else {
    (value.takeUnless { it <= 0 }?.times(context.resources.displayMetrics.density) ?: 0.0f).plus(0.5f).toInt()
}

/**
 * Non-positive input gives 0.0f; e.g. 20 at density 2.0 gives 10.0f.
 */
internal fun pxToDp(value: Int, context: Context) = value.takeUnless { it <= 0 }?.div(context.resources.displayMetrics.density) ?: 0.0f

/**
 * Parses a hexadecimal color string and returns the color int.
 *
 * An 8-digit string is read as RGBA, i.e. 238a23FF, and its alpha part is moved to the front
 * before parsing; any other string is parsed as given.
 */
internal fun parseArgbColor(color: String): Int {
    val transformedColor = if (color.length == 8) {
        // For example, "238a23FF" becomes "FF238a23".
        color.substring(6) + color.substring(0, 6)
    } else {
        color
    }
    return Color.parseColor("#$transformedColor")
}
