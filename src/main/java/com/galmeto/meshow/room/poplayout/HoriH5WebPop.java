/*
 * Sizes a horizontal web popup from the screen width alone; with a width of 900 the popup is 1000
 * wide and 900 high.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;

import com.galmeto.kkcommon.Global;

public class HoriH5WebPop extends BaseH5WebPop {

    public HoriH5WebPop(Context context, long actorId, IVertH5WebPopListener l) {
        super(context, actorId, l);
    }

    @Override
    protected int getDefaultWidth() {
        // Integer arithmetic multiplies before dividing, so the ten-ninths factor is not lost to
        // truncation.
        return Global.screenWidth * 10 / 9;
    }

    @Override
    protected int getDefaultHeight() {
        return Global.screenWidth;
    }

    @Override
    public String getTag() {
        return null;
    }

}
