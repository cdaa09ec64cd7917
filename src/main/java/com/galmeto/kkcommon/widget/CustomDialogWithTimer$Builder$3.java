package com.galmeto.kkcommon.widget;

import android.view.View;

class CustomDialogWithTimer$Builder$3 implements View.OnClickListener {
    CustomDialogWithTimer.Builder builder;

    @Override
    public void onClick(View view) {
        // The countdown is stopped first so it cannot tick or dismiss after the click.
        if (this.builder.timer != null) {
            this.builder.timer.cancel();
        }

        if (this.builder.positiveListener != null) {
            // -1 matches DialogInterface.BUTTON_POSITIVE.
            this.builder.positiveListener.onClick(this.builder.dialog, -1);
        }

        this.builder.dialog.dismiss();
    }
}
