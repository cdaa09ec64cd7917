package com.galmeto.kkcommon.widget;

import android.content.DialogInterface;

class CustomDialogWithTimer$Builder$5 implements android.content.DialogInterface.OnCancelListener {
    CustomDialogWithTimer.Builder builder;

    @Override
    public void onCancel(DialogInterface dialog) {
        // Reports the builder's dialog rather than the argument, then dismisses it.
        if (this.builder.cancelListener != null) {
            this.builder.cancelListener.onCancel(this.builder.dialog);
        }

        this.builder.dialog.dismiss();
    }
}
