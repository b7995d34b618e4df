/*
 * Callbacks for one dialog's lifecycle: it opens, a button click carries the button's text, and it
 * closes.
 */
package unnamed

/**
 * Hears what happens to an [AlertDialogContract] dialog (implemented by [JsAlertPresenter]).
 */
interface DialogPresenter {
    /** A button was clicked; [name] is its text. */
    fun dispatchMessage(name: String)

    fun onDialogClosed()

    fun onDialogOpened()
}
