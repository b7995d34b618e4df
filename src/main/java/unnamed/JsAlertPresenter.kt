package unnamed

import androidx.appcompat.app.AppCompatActivity

class JsAlertPresenter(
        jsAlertDialogView: AlertDialogView,
        private val webViewPresenter: WebViewPresenter,
        private val adDialogPresenter: AdDialogPresenter
) : DialogPresenter {

    private val messages: MutableMap<String, String> = mutableMapOf()
    private val alertDialogView: AlertDialogContract = jsAlertDialogView

    init {
        // Registers this presenter on the view so dialog callbacks reach it.
        jsAlertDialogView.setPresenter(this)
    }

    /**
     * Shows [message] with one button per entry of [buttons]: the button's text, and the message
     * the web view presenter is given when that button is clicked.
     */
    fun showDialog(context: AppCompatActivity, title: String?, message: String, buttons: Map<String, String>) {
        messages.putAll(buttons)
        alertDialogView.showDialog(context, title, message, buttons.keys.toList())
    }

    override fun dispatchMessage(name: String) {
        val message = messages[name]
        // Unknown names and empty messages are ignored instead of being forwarded to the web view.
        if (!message.isNullOrEmpty()) {
            webViewPresenter.dispatchMessage(message)
        }
    }

    override fun onDialogClosed() {
        adDialogPresenter.onDialogClosed()
    }

    override fun onDialogOpened() {
        adDialogPresenter.onDialogOpened()
    }

}
