// Stand-in for the HyprMX SDK's footer fragment (not served): a plain bar with back and forward
// buttons, a text and two icons that open their links.
package com.hyprmx.android.sdk.footer

import android.graphics.Bitmap
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment

class FooterFragment : Fragment(), FooterContract.View {

    private var presenter: FooterContract.Presenter? = null
    private var bar: LinearLayout? = null
    private var backButton: Button? = null
    private var forwardButton: Button? = null
    private var text: TextView? = null
    private var icon1: ImageView? = null
    private var icon2: ImageView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): android.view.View {
        val context = inflater.context
        val layout = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        backButton = Button(context).apply {
            text = "\u2039"
            setOnClickListener { presenter?.didTapBack() }
        }
        forwardButton = Button(context).apply {
            text = "\u203A"
            setOnClickListener { presenter?.didTapForward() }
        }
        text = TextView(context)
        icon1 = ImageView(context)
        icon2 = ImageView(context)
        listOf(backButton, forwardButton, text, icon1, icon2).forEach { layout.addView(it) }
        bar = layout
        return layout
    }

    override fun setPresenter(presenter: FooterContract.Presenter) {
        this.presenter = presenter
    }

    override fun setVisible(visible: Boolean) {
        bar?.visibility = if (visible) android.view.View.VISIBLE else android.view.View.GONE
    }

    override fun setMinimumHeight(minHeight: Int) {
        bar?.minimumHeight = minHeight
    }

    override fun enableNavigation(enabled: Boolean) {
        val visibility = if (enabled) android.view.View.VISIBLE else android.view.View.GONE
        backButton?.visibility = visibility
        forwardButton?.visibility = visibility
    }

    override fun enableBackNavigation(enabled: Boolean) {
        backButton?.isEnabled = enabled
    }

    override fun enableForwardNavigation(enabled: Boolean) {
        forwardButton?.isEnabled = enabled
    }

    override fun setText(text: String) {
        this.text?.text = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
    }

    override fun setBackgroundColor(color: Int) {
        bar?.setBackgroundColor(color)
    }

    override fun setIcon1(bitmap: Bitmap, height: Int, width: Int, link: String?) {
        icon1?.showIcon(bitmap, height, width, link)
    }

    override fun setIcon2(bitmap: Bitmap, height: Int, width: Int, link: String?) {
        icon2?.showIcon(bitmap, height, width, link)
    }

    /** True once the fragment has left its activity, so there is nothing left to draw into. */
    override fun isContextInvalid(): Boolean = context == null || activity?.isFinishing != false

    private fun ImageView.showIcon(bitmap: Bitmap, height: Int, width: Int, link: String?) {
        val density = resources.displayMetrics.density
        layoutParams = LinearLayout.LayoutParams((width * density).toInt(), (height * density).toInt())
        setImageBitmap(bitmap)
        setOnClickListener(if (link == null) null else ({ presenter?.didTapURL(link) }))
    }
}
