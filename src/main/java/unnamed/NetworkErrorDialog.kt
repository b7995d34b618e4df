/*
 * Presents a modal connection-error dialog and runs a caller-supplied action when OK is pressed.
 * The message depends on whether a network is currently connected. The most recently created
 * dialog is kept, so dismiss and isShowing can act on it later.
 */
package unnamed

import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import androidx.appcompat.app.AppCompatActivity
import com.hyprmx.android.R
import android.content.DialogInterface

class NetworkErrorDialog: ConnectionErrorPresenter {

    private var dialog: AlertDialog? = null

    override fun showConnectionError(activity: AppCompatActivity, onClickAction: () -> Unit) {
        val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network counts as disconnected and produces the no-internet message.
        val message = if (connectivityManager.activeNetworkInfo?.isConnected == true) {
            // Internet is connected
            activity.getString(R.string.hyprmx_ad_display_error)
        } else {
            // Internet is not connected
            activity.getString(R.string.hyprmx_no_internet_error_message)
        }

        val clickListener = DialogInterface.OnClickListener { dialog, _ ->
            if (this.dialog != null && this.dialog!!.isShowing) {
                dialog.dismiss()
            }
            dialog.dismiss()
            onClickAction()
        }
        val buttonClickWrapperListener = ButtonClickWrapper(clickListener)
        val dialog = AlertDialog
                .Builder(activity)
                .setMessage(message)
                .setNegativeButton(activity.getString(android.R.string.ok), buttonClickWrapperListener)
                .setCancelable(false)
                .create()

        dialog.setCanceledOnTouchOutside(false)

        // The dialog is still stored below even if it is not shown, so isShowing then reports
        // false.
        if (!activity.isFinishing) dialog.show()
        buttonClickWrapperListener.dialog = dialog
        this.dialog = dialog
    }

    /**
     * Does nothing if showConnectionError has not yet been called.
     */
    override fun dismiss() {
        dialog?.dismiss()
    }

    override fun isShowing(): Boolean {
        return dialog?.isShowing ?: false
    }
}
