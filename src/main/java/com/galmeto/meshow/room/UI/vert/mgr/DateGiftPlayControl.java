package com.galmeto.meshow.room.UI.vert.mgr;

import android.widget.RelativeLayout;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.struct.DateEmojiPlay;
import com.galmeto.meshow.room.util.WaitTimmer;

import java.util.List;

public class DateGiftPlayControl {

    /**
     * Fixed at class load from Global.screenWidth; for example, 1080 px gives 540. Later width
     * changes are not picked up.
     */
    public static final int HALF_SCREEN_WIDTH = Global.screenWidth / 2;

    /**
     * For a 1080 px screen, 1080 * 3 / 4 / 2 = 405, plus half of DateSeat.seatHeight.
     */
    public static final int SEAT_OFFSET_X = (int)(Global.screenWidth * 3.0F / 4.0F / 2.0F)
            + DateSeat.seatHeight / 2;

    public static final int SIZE_40_DP = Util.dpToPx2(40);
    public static final int SIZE_60_DP = Util.dpToPx2(60);

    RelativeLayout container;

    List<WaitTimmer> timers;

    List<DateEmojiPlay> emojiPlays;

    Callback0 onFinish;
}
