/*
 * Shows a modal alert with the given message on the controller's activity. Its single OK button
 * dismisses the dialog and then calls the controller's n.o(). Back presses and outside taps cannot
 * close the dialog, so the button is the only way out.
 */
package unnamed

import android.app.AlertDialog
import android.content.DialogInterface
import com.hyprmx.android.sdk.activity.HyprMXBaseViewController
import kotlinx.coroutines.CoroutineScope

internal class DialogCoroutine(private val controller: HyprMXBaseViewController, private val message: String) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        val clickListener = DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            controller.n.o()
        }
        val buttonClickWrapperListener = ButtonClickWrapper(clickListener)
        val dialog = AlertDialog.Builder(controller.activity)
                .setMessage(message)
                .setNegativeButton(controller.activity.getString(android.R.string.ok), buttonClickWrapperListener)
                .setCancelable(false)
                .create()
        dialog.setCanceledOnTouchOutside(false)
        // If the activity is finishing, no dialog is shown, and the button's action never runs.
        if (!controller.activity.isFinishing) dialog.show()
        buttonClickWrapperListener.dialog = dialog
    }
}
