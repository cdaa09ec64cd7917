package com.galmeto.meshow.push.poplayout;

import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmeto.kkcommon.struct.UserRankMatchInfo;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.push.adapter.MyLadderMatchAdapter;

public class MyLadderMatchPop extends PopupWindow {

    private TextView integralView;
    private TextView timeView;
    private TextView winRateView;
    MyLadderMatchAdapter recordAdapter;

    /**
     * info must be non-null. Each view is updated only if it has been bound. A win rate of 62
     * shows as "62%".
     */
    final void showMatchInfo(UserRankMatchInfo info) {
        if (integralView != null) {
            integralView.setText(Util.formatNumber2(Long.valueOf(info.integral).longValue()));
        }

        if (timeView != null) {
            timeView.setText(Util.formatNumber2(Long.valueOf(info.time).longValue()));
        }

        if (winRateView != null) {
            winRateView.setText(String.valueOf(info.winningRate) + "%");
        }
    }

}
