/*
 * Shows a non-cancelable AlertDialog with at most three buttons and reports to a DialogPresenter:
 * a click dismisses the dialog and dispatches the button's text, dismissal clears the held dialog
 * and calls onDialogClosed, and onDialogOpened follows show. setPresenter must run before
 * showDialog because the presenter is lateinit.
 */
package unnamed

import android.app.AlertDialog
import android.content.DialogInterface
import androidx.appcompat.app.AppCompatActivity

class AlertDialogView : AlertDialogContract {
    private lateinit var presenter: DialogPresenter
    private var dialog: AlertDialog? = null

    override fun setPresenter(presenter: DialogPresenter) {
        this.presenter = presenter
    }

    override fun dismiss() {
        dialog?.dismiss()
    }

    override fun showDialog(
        context: AppCompatActivity,
        title: String?,
        message: String,
        buttonTexts: List<String>
    ) {
        val buttons = mutableListOf<ButtonClickWrapper>()
        dialog = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .create()
        buttonTexts.forEachIndexed { index, s ->
            if (index < 3) {
                val buttonListener =
                    DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                        presenter.dispatchMessage(s)
                    }

                buttons.add(ButtonClickWrapper(buttonListener))

                // Ids -1, -2 and -3 are DialogInterface's positive, negative and neutral slots, so
                // index 0 becomes BUTTON_POSITIVE.
                dialog!!.setButton(-index - 1, s, buttons.last())
            }
        }
        dialog!!.setOnDismissListener {
            dialog = null
            presenter.onDialogClosed()
        }
        dialog!!.show()
        // Each wrapper receives the dialog only after show has run.
        buttons.forEach {
            it.setDialog(dialog)
        }
        presenter.onDialogOpened()
    }


}
