/*
 * Landscape version of the welfare lottery result pop, which changes only the size (375dp wide,
 * full height), the horizontal animation and the intro dialog, which is created with its flag set
 * to true; all other behaviour comes from RoomWelfareLotteryResultPop.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.view.ViewGroup;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.widget.RoomCommonWebViewDialog;

public class RoomWelfareLotteryResultHoriPop extends RoomWelfareLotteryResultPop {
    public RoomWelfareLotteryResultHoriPop(Context context, boolean isTale, long periodId, IRoomWelfareLotteryResultPop controller) {
        super(context, isTale, periodId, controller);
    }

    @Override
    public int getWidth() {
        return Util.dpToPx2(375F);
    }

    @Override
    public int getAnimStyle() {
        return R.style.HorizontalPopupAnimation;
    }

    @Override
    protected RoomCommonWebViewDialog createIntroDialog() {
        return new RoomCommonWebViewDialog(context, true);
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
