/*
 * RoomPoper subclass for a given content view whose only change is to report isFocusable as false.
 */
package com.galmeto.kkcommon.pop;

import android.view.View;

/**
 * <p>
 * 房间内的PPPP，但是不可获得焦点
 * </p>
 */
public class FocusableRoomPoper extends RoomPoper {
    public FocusableRoomPoper(View contentView) {
        super(contentView);
    }

    @Override
    protected boolean isFocusable() {
        return false;
    }
}
