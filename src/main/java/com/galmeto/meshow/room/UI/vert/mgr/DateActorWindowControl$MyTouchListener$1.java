package com.galmeto.meshow.room.UI.vert.mgr;

import android.view.ViewGroup;

import com.galmeto.kkcommon.util.Util;

class DateActorWindowControl$MyTouchListener$1 implements Runnable {
    ViewGroup parentView;
    DateActorWindowControl.MyTouchListener listener;

    @Override
    public void run() {
        // Bottom limit for drags: parent height minus 50 dp and the 90 dp window height.
        listener.maxY = parentView.getHeight() - Util.dpToPx(50.0F)
                - Util.dpToPx(90.0F);
    }
}
