/*
 * On a click, sends the input field's current text to the danmaku listener; with no listener set,
 * the click does nothing.
 */
package com.galmeto.meshow.room.UI.hori.mgr;

import android.view.View;

import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

class SendClickListener implements View.OnClickListener {
    RoomListener.ISendDanmuListener listener;
    HorizSendTxtManager manager;
    @Override
    public void onClick(View v) {
        if (listener != null){
            String msg = manager.inputEdit.getText().toString();
            listener.onSendDanmu(msg);
        }
    }
}
