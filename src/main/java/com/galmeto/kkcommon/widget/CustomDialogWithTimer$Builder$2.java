package com.galmeto.kkcommon.widget;

import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.util.Util;

class CustomDialogWithTimer$Builder$2 implements Runnable {
    CheckBox checkBox;
    CustomDialogWithTimer.Builder builder;
    TextView messageView;

    @Override
    public void run() {
        // With no message, margins are set in dp: 25 top, 13 bottom, 15 on each side.
        if (TextUtils.isEmpty(this.builder.message)) {
            int topMargin = Util.dpToPx(this.builder.context, 25.0F);
            int bottomMargin = Util.dpToPx(this.builder.context, 13.0F);
            int leftRightMargin = Util.dpToPx(this.builder.context, 15.0F);
            // -2 is WRAP_CONTENT for both width and height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
            params.setMargins(leftRightMargin, topMargin, leftRightMargin, bottomMargin);
            this.messageView.setLayoutParams(params);
            // 8 is View.GONE. Without a check box, the bottom margin matches the top.
            if (this.checkBox.getVisibility() == 8) {
                params.setMargins(leftRightMargin, topMargin, leftRightMargin, topMargin);
                // getLineCount only reflects the text once the view has been laid out.
                if (this.messageView.getLineCount() == 1) {
                    // Gravity 1 centres horizontally, used only for single-line text.
                    params.gravity = 1;
                }
                this.messageView.setLayoutParams(params);
            }
        } else if (this.messageView.getLineCount() == 1 && this.checkBox.getVisibility() == 8) {
            this.messageView.setGravity(1);
        }
    }
}
