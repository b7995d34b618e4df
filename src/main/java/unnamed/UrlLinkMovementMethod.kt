/*
 * Sends taps on URL links in a TextView to a UrlHandler. On press the touched span is selected,
 * and on release its URL goes to the handler. Touches outside links, and other actions, fall back
 * to LinkMovementMethod.
 */
package unnamed

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_UP
import android.widget.TextView

internal class UrlLinkMovementMethod(
    private val urlHandler: UrlHandler
) : LinkMovementMethod() {

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val action = event.action
        if (action == ACTION_DOWN || action == ACTION_UP) {
            // Maps view coordinates to layout coordinates by subtracting padding and adding
            // scroll, e.g. x=100, left padding 20, scrollX 0 gives 80.
            var x = event.x.toInt()
            var y = event.y.toInt()
            x -= widget.totalPaddingLeft
            y -= widget.totalPaddingTop
            x += widget.scrollX
            y += widget.scrollY
            val layout = widget.layout
            val line = layout.getLineForVertical(y)
            val off = layout.getOffsetForHorizontal(line, x.toFloat())
            val link = buffer.getSpans(off, off, ClickableSpan::class.java)
            return if (link.isNotEmpty()) {
                when (action) {
                    ACTION_UP -> {
                        (link[0] as? URLSpan)?.url?.let { urlHandler.onLinkedClicked(it) }
                    }
                    ACTION_DOWN -> Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]))
                }
                true
            } else {
                Selection.removeSelection(buffer)
                super.onTouchEvent(widget, buffer, event)
            }
        }
        // Reached for moves, cancels and other actions.
        return super.onTouchEvent(widget, buffer, event)
    }
}
