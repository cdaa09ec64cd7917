/*
 * Dialog built with a fixed theme style whose touch-outside cancel setting is forced to false.
 */
package com.galmeto.kkcommon.widget;

import android.app.Dialog;
import android.content.Context;

import com.galmeto.kkcommon.R;

public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context, R.style.〇O);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        // The argument is ignored, and false is always passed on.
        super.setCanceledOnTouchOutside(false);
    }

    public static class Builder {

    }
}
