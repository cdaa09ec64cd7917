package com.galmeto.meshow.util.widget;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.util.Util;

/**
 * Chooses how the dialog closes, based on the measured text height.
 */
class ScreenTextDialog$1 implements Runnable {
    @Override
    public void run() {
        // Text at least as tall as the threshold minus the status bar height scrolls, so a touch
        // listener closes it. Shorter text closes on a click.
        if (dialog.contentText.getHeight() >= Global.VERTICAL_PEEK_COLUMN_COUNT - Util.getStatusBarHeight(context)) {
            dialog.scrollable = true;
        } else {
            dialog.scrollable = false;
        }
        if (dialog.scrollable) {
            dialog.contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
            dialog.contentText.setOnTouchListener(dialog.touchListener);
        } else {
            dialog.contentView.setOnClickListener(dialog.clickListener);
        }
    }

    ScreenTextDialog dialog;

    Context context;
}
