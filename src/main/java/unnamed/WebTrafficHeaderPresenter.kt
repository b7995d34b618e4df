/*
 * Drives a web-traffic header view from a fixed UI model. It registers itself with the view,
 * applies the model's colours and sizes, and switches which header control is visible as the flow
 * moves between countdown, spinner, next and finish states. Each show method first hides the
 * controls it competes with, so only one of them is on screen at a time. Button clicks from the
 * view are handed straight to the navigation presenter.
 */
package unnamed

import com.hyprmx.android.sdk.header.WebTrafficHeaderFragment
import com.hyprmx.android.sdk.utility.HyprMXLog

import java.util.UnknownFormatConversionException

class WebTrafficHeaderPresenter(
    val headerUIModel: WebTrafficHeader,
    webTrafficHeaderView: WebTrafficHeaderFragment,
    showCloseButton: Boolean,
    val navigationPresenter: NavigationPresenter
) : WebTrafficHeaderListener {

    val headerView: WebTrafficHeaderView = webTrafficHeaderView
    init {
        // The view gets this presenter as its listener before any styling is applied.
        headerView.setPresenter(this)

        if (showCloseButton) {
            headerView.showCloseButton(parseArgbColor(headerUIModel.closeButtonColor))
        }
        headerView.setBackgroundColor(parseArgbColor(headerUIModel.bgColor))
        headerView.setMinHeight(headerUIModel.minimumHeaderHeight)
    }

    override fun reset() {
        headerView.hideCountDown()
        headerView.hideFinishButton()
        headerView.hideNextButton()
        headerView.setTitleText("")
        headerView.hidePageCount()
        headerView.hideProgressSpinner()
        // Ends by showing the close button, whatever showCloseButton was at construction.
        headerView.showCloseButton(parseArgbColor(headerUIModel.closeButtonColor))
    }

    override fun updatePageCountState(pageCountState: Int) {
        headerView.setPageCountState(pageCountState, parseArgbColor(headerUIModel.pageIndicatorSelectedColor))
    }

    override fun showFinishButton() {
        // Only the finish state hides the close button; showNextButton leaves it as it is.
        headerView.hideCloseButton()
        headerView.hideCountDown()
        headerView.hideNextButton()
        headerView.hideProgressSpinner()
        headerView.showFinishButton(
            headerUIModel.finishButtonText,
            parseArgbColor(headerUIModel.finishButtonColor),
            parseArgbColor(headerUIModel.chevronColor),
            headerUIModel.finishButtonMinHeight,
            headerUIModel.finishButtonMinWidth
        )
    }

    override fun showNextButton() {
        headerView.hideCountDown()
        headerView.hideFinishButton()
        headerView.hideProgressSpinner()
        headerView.showNextButton(
            headerUIModel.nextButtonText,
            parseArgbColor(headerUIModel.nextButtonColor),
            parseArgbColor(headerUIModel.chevronColor),
            headerUIModel.nextButtonMinHeight,
            headerUIModel.nextButtonMinWidth
        )
    }

    override fun showProgressSpinner() {
        headerView.hideCountDown()
        headerView.hideFinishButton()
        headerView.hideNextButton()

        // When no spinner colour is configured, the view's overload with no parameters is used.
        headerUIModel.spinnerColor?.let {
            headerView.showProgressSpinner(parseArgbColor(it))
        } ?: headerView.showProgressSpinner()
    }

    override fun setCountDown(time: String) {
        headerView.hideFinishButton()
        headerView.hideNextButton()
        headerView.hideProgressSpinner()

        val formattedText = try {
            // countDownText is a format string; for example "%s s" with time "12" gives "12 s".
            // Only UnknownFormatConversionException falls back to the raw time, and other format
            // errors still propagate.
            headerUIModel.countDownText.format(time)
        } catch (e: UnknownFormatConversionException) {
            HyprMXLog.e("UnknownFormatConversionException formatting time.  Using default time format.")
            time
        }

        headerView.setCountDown(formattedText)
    }

    override fun setPageCount(pageCount: Int) {
        headerView.setPageCount(pageCount, parseArgbColor(headerUIModel.pageIndicatorColor))
        // Setting the page count also applies the model's title text again, which reset clears.
        headerView.setTitleText(headerUIModel.titleText)
    }

    override fun onNextClicked() {
        navigationPresenter.onNextClicked()
    }

    override fun onFinishClicked() {
        navigationPresenter.onFinishClicked()
    }

    override fun onCloseClicked() {
        navigationPresenter.onCloseClicked()
    }
}
