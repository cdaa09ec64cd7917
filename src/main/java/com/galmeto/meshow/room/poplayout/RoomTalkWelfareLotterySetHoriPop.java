/*
 * Reuses the talk-line picker popup with its list, selection and listener behavior unchanged, but
 * shows it in a full-height window 375 dp wide with the horizontal animation style.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.view.WindowManager;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

public class RoomTalkWelfareLotterySetHoriPop extends RoomTalkWelfareLotterySetPop {

    public RoomTalkWelfareLotterySetHoriPop(Context context, IRoomTalkWelfareLotterySetPopListener listener) {
        super(context, listener);
    }

    @Override
    public int getWidth() {
        return Util.dp2px(375);
    }

    @Override
    public int getHeight() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getAnimStyle() {
        return R.style.RoomPopAnimationHori;
    }
}
