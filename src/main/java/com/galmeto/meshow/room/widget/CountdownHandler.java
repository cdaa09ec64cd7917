/*
 * Ticks a countdown on the dialog's countdown text by posting one message to itself each second;
 * dialog must be assigned before the first message arrives.
 */
package com.galmeto.meshow.room.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galmeto.kkcommon.util.Util;

class CountdownHandler extends Handler {
    FirstChargeDialog dialog;
    @Override
    public void handleMessage(Message msg) {
        // msg.obj must be a boxed Long of remaining milliseconds. Example: 2000 shows and
        // schedules 1000, 1000 shows and schedules 0, and 0 shows and then hides the text instead
        // of rescheduling.
        if (msg.what == 1) {
            long remainTime = (long) msg.obj;
            dialog.countdownText.setText(Util.formatDuration(remainTime));
            Message nextMsg = Message.obtain();
            nextMsg.arg1 = 0;
            nextMsg.arg2 = 1;
            nextMsg.what = 1;
            nextMsg.obj = remainTime - 1000;
            if (remainTime > 0) {
                sendMessageDelayed(nextMsg, 1000);
            } else {
                dialog.countdownText.setVisibility(View.GONE);
            }
        }
    }
}
