/*
 * On the positive button, dismisses the dialog first and then calls sendResult(true, false) on the
 * ModalDialog, the flags reversed from the negative listener.
 */
package app.bridge.dialog;

import android.content.DialogInterface;

import app.ui.feedback.ModalDialog;

public class PositiveClickListener implements DialogInterface.OnClickListener {

    public final ModalDialog dialog;

    public PositiveClickListener(DialogHost dialogHost, ModalDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        dialog.sendResult(true, false);
    }

}
