/*
 * Two callbacks that take no arguments and return nothing, one for each edge of a dialog's life.
 */
package unnamed

/**
 * Told when an ad's dialog opens and closes.
 */
interface AdDialogPresenter {
    fun onDialogClosed()

    fun onDialogOpened()
}
