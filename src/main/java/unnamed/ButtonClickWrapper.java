/*
 * Passes dialog button clicks on to a wrapped listener and hooks the detach event of the dialog's
 * window to drop that listener. Once setDialog has registered the hook, a click arriving after the
 * window detaches does nothing.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewTreeObserver;
import android.view.Window;

/**
 * Wraps a dialog button's click listener so the dialog does not keep it (and what it holds, such
 * as an activity) once the dialog's window is gone: after the window detaches, clicks are no
 * longer passed on. The dialog is set after show(), when its window exists.
 */
public class ButtonClickWrapper implements DialogInterface.OnClickListener {

    private DialogInterface.OnClickListener listener;
    private AlertDialog dialog;

    public ButtonClickWrapper(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Null once the window has detached, and the click is then ignored.
        if (listener != null) {
            listener.onClick(dialogInterface, which);
        }
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    public void setDialog(AlertDialog dialog) {
        this.dialog = dialog;
        // A null dialog, or one without a window yet, is stored but gets no detach hook, so the
        // listener stays referenced for as long as the wrapper lives.
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.getDecorView().getViewTreeObserver().addOnWindowAttachListener(
                new ViewTreeObserver.OnWindowAttachListener() {
                    @Override
                    public void onWindowAttached() {
                    }

                    @Override
                    public void onWindowDetached() {
                        listener = null;
                    }
                });
    }
}
