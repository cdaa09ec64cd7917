package com.galmeto.kkcommon.widget;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;

import com.galmeto.kkcommon.util.Log;

import java.util.Locale;

class CustomDialogWithTimer$Builder$7 extends CountDownTimer {
        Button button;
        CustomDialogWithTimer.Builder builder;

        @Override
        public void onFinish() {
            // When the countdown ends, the dialog closes by itself.
            this.builder.dismissDialog();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.logHttpReturn(CustomDialogWithTimer.getTag(), "millisUntilFinished->" + millisUntilFinished);
            ((Activity)CustomDialogWithTimer$Builder$7.this.builder.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (CustomDialogWithTimer$Builder$7.this.button != null && !TextUtils.isEmpty(CustomDialogWithTimer$Builder$7.this.builder.countdownFormat)) {
                        // 40 ms is added before flooring, so an early tick still shows the full
                        // second: 2960 ms gives 3 and 2950 gives 2. Locale.US keeps the digits
                        // ASCII.
                        CustomDialogWithTimer$Builder$7.this.button.setText(String.format(Locale.US, CustomDialogWithTimer$Builder$7.this.builder.countdownFormat, Integer.valueOf((int) Math.floor((millisUntilFinished + 40L) / 1000.0))));
                    }

                }
            });
        }

        protected CustomDialogWithTimer$Builder$7() {
            super(0L, 0L);
        }
    }
