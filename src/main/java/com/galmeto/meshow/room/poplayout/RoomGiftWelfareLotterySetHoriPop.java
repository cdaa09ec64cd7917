/*
 * Landscape variant of the gift-and-count picker in RoomGiftWelfareLotterySetPop: it keeps all of
 * the parent's behaviour and only changes placement, to a 375dp-wide, full-height panel with the
 * horizontal pop animation.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.view.ViewGroup;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

public class RoomGiftWelfareLotterySetHoriPop extends RoomGiftWelfareLotterySetPop {
    public RoomGiftWelfareLotterySetHoriPop(Context context, IRoomGiftWelfareLotterySetPopListener listener) {
        super(context, listener);
    }

    @Override
    public int getWidth() {
        return Util.dpToPx2(375);
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getAnimStyle() {
        return R.style.PopHoriAnimation;
    }
}
