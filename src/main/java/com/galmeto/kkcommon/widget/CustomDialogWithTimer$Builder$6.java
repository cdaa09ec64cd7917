package com.galmeto.kkcommon.widget;

import android.content.DialogInterface;

class CustomDialogWithTimer$Builder$6 implements android.content.DialogInterface.OnDismissListener {
    CustomDialogWithTimer.Builder builder;

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Forwards the dismiss with the builder's dialog; nothing else happens here.
        if (this.builder.dismissListener != null) {
            this.builder.dismissListener.onDismiss(this.builder.dialog);
        }

    }
}
