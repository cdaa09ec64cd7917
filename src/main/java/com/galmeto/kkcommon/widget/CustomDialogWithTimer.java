package com.galmeto.kkcommon.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;

public class CustomDialogWithTimer extends Dialog {

    private final static String TAG = CustomDialogWithTimer.class.getSimpleName();
    /**
     * Package-level accessor so the countdown timer can tag its log lines.
     */
    static String getTag() { return TAG; }

    protected CustomDialogWithTimer() {
        super(null);
    }

    /**
     * The argument is ignored: touching outside never cancels this dialog.
     */
    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(false);
    }

    /**
     * Holds the dialog, its content, callbacks and countdown, shared by the listener and timer
     * classes in this package.
     */
    public static class Builder {
        CustomDialogWithTimer dialog;
        Context context;
        CharSequence message;

        DialogInterface.OnClickListener positiveListener;
        DialogInterface.OnClickListener negativeListener;
        DialogInterface.OnCancelListener cancelListener;
        DialogInterface.OnDismissListener dismissListener;

        CountDownTimer timer;
        String countdownFormat;

        boolean checked;

        /**
         * Does nothing until a dialog has been assigned.
         */
        public void dismissDialog(){
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    private static int dialogWidth = 160;
    private static int dialogHeight = 120;
}
