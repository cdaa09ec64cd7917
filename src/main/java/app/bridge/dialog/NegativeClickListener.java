/*
 * On the negative button, dismisses the dialog first and then calls sendResult(false, true) on the
 * ModalDialog, the flags reversed from the positive listener.
 */
package app.bridge.dialog;

import android.content.DialogInterface;

import app.ui.feedback.ModalDialog;

public class NegativeClickListener implements DialogInterface.OnClickListener {

    public final ModalDialog dialog;

    public NegativeClickListener(DialogHost dialogHost, ModalDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        dialog.sendResult(false, true);
    }

}
