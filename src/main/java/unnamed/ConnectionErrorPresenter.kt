/*
 * Controls the no-connection dialog: show it with an action for its button, dismiss it, and check
 * whether it is showing.
 */
package unnamed

import androidx.appcompat.app.AppCompatActivity

/**
 * Shows the dialog telling the user an ad cannot be shown for lack of a connection (implemented by
 * NetworkErrorDialog).
 */
interface ConnectionErrorPresenter {
    /** Shows the dialog on [activity]; its button closes it and runs [onClickAction]. */
    fun showConnectionError(activity: AppCompatActivity, onClickAction: () -> Unit)

    fun dismiss()

    fun isShowing(): Boolean
}
