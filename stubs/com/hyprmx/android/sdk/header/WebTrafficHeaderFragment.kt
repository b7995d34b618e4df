// Stand-in for the HyprMX SDK's web traffic header fragment (not served): a plain bar with a close
// button, a title, a countdown, a page indicator, a next/finish button and a spinner.
package com.hyprmx.android.sdk.header

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import unnamed.WebTrafficHeaderListener
import unnamed.WebTrafficHeaderView

class WebTrafficHeaderFragment : Fragment(), WebTrafficHeaderView {

    private var presenter: WebTrafficHeaderListener? = null
    private var bar: LinearLayout? = null
    private var closeButton: TextView? = null
    private var title: TextView? = null
    private var countDown: TextView? = null
    private var pageCount: TextView? = null
    private var nextButton: Button? = null
    private var finishButton: Button? = null
    private var spinner: ProgressBar? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val layout = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        closeButton = TextView(context).apply {
            text = "\u2715"
            setOnClickListener { presenter?.onCloseClicked() }
        }
        title = TextView(context)
        countDown = TextView(context).apply { visibility = View.GONE }
        pageCount = TextView(context).apply { visibility = View.GONE }
        nextButton = Button(context).apply {
            visibility = View.GONE
            setOnClickListener { presenter?.onNextClicked() }
        }
        finishButton = Button(context).apply {
            visibility = View.GONE
            setOnClickListener { presenter?.onFinishClicked() }
        }
        spinner = ProgressBar(context).apply { visibility = View.GONE }
        listOf(closeButton, title, pageCount, countDown, spinner, nextButton, finishButton)
            .forEach { layout.addView(it) }
        bar = layout
        return layout
    }

    override fun setPresenter(presenter: WebTrafficHeaderListener) {
        this.presenter = presenter
    }

    override fun showCloseButton(color: Int) {
        closeButton?.apply {
            setTextColor(color)
            visibility = View.VISIBLE
        }
    }

    override fun hideCloseButton() {
        closeButton?.visibility = View.GONE
    }

    override fun setBackgroundColor(color: Int) {
        bar?.setBackgroundColor(color)
    }

    override fun setMinHeight(minHeight: Int) {
        bar?.minimumHeight = minHeight
    }

    override fun setTitleText(text: String) {
        title?.text = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
    }

    override fun setCountDown(text: String) {
        countDown?.apply {
            this.text = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
            visibility = View.VISIBLE
        }
    }

    override fun hideCountDown() {
        countDown?.visibility = View.GONE
    }

    override fun showFinishButton(text: String, color: Int, chevronColor: Int, minHeight: Int, minWidth: Int) {
        finishButton?.show(text, color, minHeight, minWidth)
    }

    override fun hideFinishButton() {
        finishButton?.visibility = View.GONE
    }

    override fun showNextButton(text: String, color: Int, chevronColor: Int, minHeight: Int, minWidth: Int) {
        nextButton?.show(text, color, minHeight, minWidth)
    }

    override fun hideNextButton() {
        nextButton?.visibility = View.GONE
    }

    override fun setPageCount(pageCount: Int, color: Int) {
        this.pageCount?.apply {
            tag = pageCount
            setTextColor(color)
            visibility = if (pageCount > 0) View.VISIBLE else View.GONE
        }
    }

    override fun setPageCountState(pageCountState: Int, selectedColor: Int) {
        pageCount?.apply {
            text = "${pageCountState + 1}/${tag ?: 0}"
            setTextColor(selectedColor)
        }
    }

    override fun hidePageCount() {
        pageCount?.visibility = View.GONE
    }

    override fun showProgressSpinner() {
        spinner?.visibility = View.VISIBLE
    }

    override fun showProgressSpinner(color: Int) {
        spinner?.apply {
            indeterminateDrawable?.setTint(color)
            visibility = View.VISIBLE
        }
    }

    override fun hideProgressSpinner() {
        spinner?.visibility = View.GONE
    }

    private fun Button.show(text: String, color: Int, minHeight: Int, minWidth: Int) {
        this.text = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
        setBackgroundColor(color)
        minimumHeight = minHeight
        minimumWidth = minWidth
        visibility = View.VISIBLE
    }
}
