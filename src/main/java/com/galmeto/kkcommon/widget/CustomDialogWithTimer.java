/*
 * Dialog whose Builder holds the message, the caller's listeners, an optional countdown timer and
 * the check box state. Small static helper classes each keep a back-reference to that Builder and
 * read its fields when Android calls them. The button helpers forward to the caller's listener
 * with the standard button codes and then dismiss, while the cancel and dismiss helpers forward
 * their events. A layout helper sets the message view's margins and centring from its line count
 * and the check box visibility. The countdown helper rewrites a button label on each tick and
 * dismisses the dialog when time runs out.
 */
package com.galmeto.kkcommon.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;

import java.util.Locale;

public class CustomDialogWithTimer extends Dialog {

    private final static String TAG = CustomDialogWithTimer.class.getSimpleName();
    static String getTag() { return TAG; }

    protected CustomDialogWithTimer() {
        super(null);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        // Ignores the argument, so touching outside never cancels this dialog.
        super.setCanceledOnTouchOutside(false);
    }

    public static class Builder {
        /**
         * The dialog the helpers act on. Only dismissDialog checks it for null, so it must be set
         * before any other helper callback runs.
         */
        CustomDialogWithTimer dialog;
        Context context;
        CharSequence message;

        DialogInterface.OnClickListener positiveListener;
        DialogInterface.OnClickListener negativeListener;
        DialogInterface.OnCancelListener cancelListener;
        DialogInterface.OnDismissListener dismissListener;

        CountDownTimer timer;
        /**
         * Format for the countdown label, given one Integer of whole seconds (for example a %d
         * placeholder). If it is empty or null, the label is left unchanged.
         */
        String countdownFormat;

        boolean checked;

        public void dismissDialog(){
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        static class CheckedChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {
            CustomDialogWithTimer.Builder builder;

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                this.builder.checked = isChecked;
            }
        }

        static class MessageLayoutRunnable implements Runnable {
            CheckBox checkBox;
            CustomDialogWithTimer.Builder builder;
            TextView messageView;

            @Override
            public void run() {
                // An empty message gets explicit margins of 25 dp top, 13 dp bottom and 15 dp on
                // each side, and wraps its content (-2 is WRAP_CONTENT).
                if (TextUtils.isEmpty(this.builder.message)) {
                    int topMargin = Util.dpToPx(this.builder.context, 25.0F);
                    int bottomMargin = Util.dpToPx(this.builder.context, 13.0F);
                    int leftRightMargin = Util.dpToPx(this.builder.context, 15.0F);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
                    params.setMargins(leftRightMargin, topMargin, leftRightMargin, bottomMargin);
                    this.messageView.setLayoutParams(params);
                    // Without a check box, the bottom margin matches the top.
                    if (this.checkBox.getVisibility() == View.GONE) {
                        params.setMargins(leftRightMargin, topMargin, leftRightMargin, topMargin);
                        // getLineCount returns 0 until the text has been laid out, so this test
                        // only takes effect when run after layout.
                        if (this.messageView.getLineCount() == 1) {
                            // Centred horizontally, used only for single-line text.
                            params.gravity = Gravity.CENTER_HORIZONTAL;
                        }
                        // The same params object was set above, and setting it again applies the
                        // changed margins and gravity.
                        this.messageView.setLayoutParams(params);
                    }
                } else if (this.messageView.getLineCount() == 1 && this.checkBox.getVisibility() == View.GONE) {
                    this.messageView.setGravity(Gravity.CENTER_HORIZONTAL);
                }
            }
        }

        static class PositiveClickListener implements View.OnClickListener {
            CustomDialogWithTimer.Builder builder;

            @Override
            public void onClick(View view) {
                // Stopping the timer first keeps its onFinish from dismissing the dialog again
                // after the caller's listener has run.
                if (this.builder.timer != null) {
                    this.builder.timer.cancel();
                }

                if (this.builder.positiveListener != null) {
                    // -1 is DialogInterface.BUTTON_POSITIVE.
                    this.builder.positiveListener.onClick(this.builder.dialog, -1);
                }

                this.builder.dialog.dismiss();
            }
        }

        static class NegativeClickListener implements View.OnClickListener {
            CustomDialogWithTimer.Builder builder;

            @Override
            public void onClick(View view) {
                // -2 is DialogInterface.BUTTON_NEGATIVE, and the timer is not cancelled on this
                // path.
                if (this.builder.negativeListener != null) {
                    this.builder.negativeListener.onClick(this.builder.dialog, -2);
                }

                this.builder.dialog.dismiss();
            }
        }

        static class DialogCancelListener implements android.content.DialogInterface.OnCancelListener {
            CustomDialogWithTimer.Builder builder;

            @Override
            public void onCancel(DialogInterface dialog) {
                // The caller's listener receives the builder's dialog, not the argument Android
                // passed in.
                if (this.builder.cancelListener != null) {
                    this.builder.cancelListener.onCancel(this.builder.dialog);
                }

                this.builder.dialog.dismiss();
            }
        }

        static class DialogDismissListener implements android.content.DialogInterface.OnDismissListener {
            CustomDialogWithTimer.Builder builder;

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (this.builder.dismissListener != null) {
                    this.builder.dismissListener.onDismiss(this.builder.dialog);
                }

            }
        }

        static class DismissCountDownTimer extends CountDownTimer {
                Button button;
                CustomDialogWithTimer.Builder builder;

                @Override
                public void onFinish() {
                    // Ends the countdown by dismissing through the builder, which does nothing if
                    // no dialog is set.
                    this.builder.dismissDialog();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    Log.logHttpReturn(CustomDialogWithTimer.getTag(), "millisUntilFinished->" + millisUntilFinished);
                    ((Activity)DismissCountDownTimer.this.builder.context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (DismissCountDownTimer.this.button != null && !TextUtils.isEmpty(DismissCountDownTimer.this.builder.countdownFormat)) {
                                // Adding 40 ms before flooring keeps a slightly late tick on the
                                // intended second. For example, 2970 ms gives 3.01 and shows 3,
                                // while 2950 ms gives 2.99 and shows 2. Locale.US keeps the digits
                                // the same on every device locale.
                                DismissCountDownTimer.this.button.setText(String.format(Locale.US, DismissCountDownTimer.this.builder.countdownFormat, Integer.valueOf((int) Math.floor((millisUntilFinished + 40L) / 1000.0))));
                            }

                        }
                    });
                }

                protected DismissCountDownTimer() {
                    super(0L, 0L);
                }
            }
    }

    private static int dialogWidth = 160;
    private static int dialogHeight = 120;
}
