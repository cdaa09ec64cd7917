/*
 * Top line manager for the host side of a date room that supplies a DateHostTopLineView through
 * createView and forwards room info to its parent. Whether a Sud game counts as running depends on
 * hasActivity: when it is true the answer comes from hiding the view's guide.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.UI.vert.mgr.view.DateHostTopLineView;

public class DateHostTopLineManager extends GuideTopLineManager<DateHostTopLineView> {
    private Context context;

    public DateHostTopLineManager(IFrag2MainAction frag2MainAction, Context context, View topLineView, RoomListener.OnTopLineClickListener onTopLineClickListener) {
        super(frag2MainAction, context, topLineView, onTopLineClickListener);
        this.context = context;
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        super.onRoomInfoChanged(roomInfo);
    }

    /**
     * With hasActivity true, the result is whatever topLineView.hideGuide returns and the parent
     * is not asked; otherwise the parent's check decides.
     */
    @Override
    public boolean isSudGameRunning(boolean hasActivity) {
        if (hasActivity) {
            return topLineView.hideGuide();
        }
        return super.isSudGameRunning(hasActivity);
    }

    @Override
    protected DateHostTopLineView createView() {
        return new DateHostTopLineView();
    }
}
