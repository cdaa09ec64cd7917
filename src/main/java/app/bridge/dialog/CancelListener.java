/*
 * When an action sheet is cancelled, reports "fail" with no result data to the ActionSheet given
 * at construction.
 */
package app.bridge.dialog;

import android.content.DialogInterface;

import app.ui.feedback.ActionSheet;

public class CancelListener implements DialogInterface.OnCancelListener {

    public final ActionSheet actionSheet;

    public CancelListener(DialogHost dialogHost, ActionSheet actionSheet) {
        this.actionSheet = actionSheet;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.actionSheet.callback("fail", null);
    }

}
