/*
 * Keeps dialog display behind an interface that is given a DialogPresenter and an activity to show
 * in; only the title may be null.
 */
package unnamed

import androidx.appcompat.app.AppCompatActivity

/**
 * A dialog with a title, a message and up to three buttons (implemented by [AlertDialogView]).
 */
interface AlertDialogContract {
    fun setPresenter(presenter: DialogPresenter)

    fun dismiss()

    fun showDialog(context: AppCompatActivity, title: String?, message: String, buttonTexts: List<String>)
}
