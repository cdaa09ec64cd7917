package com.galmeto.kkcommon.widget;

import android.view.View;

class CustomDialogWithTimer$Builder$4 implements View.OnClickListener {
    CustomDialogWithTimer.Builder builder;

    @Override
    public void onClick(View view) {
        if (this.builder.negativeListener != null) {
            // -2 matches DialogInterface.BUTTON_NEGATIVE. The dialog closes whether or not a
            // listener is set.
            this.builder.negativeListener.onClick(this.builder.dialog, -2);
        }

        this.builder.dialog.dismiss();
    }
}
