/*
 * Top-line manager for the song room. It shows a count in a DateSongTopLineView, and while
 * rotating it answers the game-running query by hiding the guide.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.UI.vert.mgr.view.DateSongTopLineView;

public class DateSongTopLineManager extends GuideTopLineManager<DateSongTopLineView> {
    private Context context;

    public DateSongTopLineManager(IFrag2MainAction frag2MainAction, Context context, View iView, RoomListener.OnTopLineClickListener listener) {
        super(frag2MainAction, context, iView, listener);
        this.context = context;
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        super.onRoomInfoChanged(roomInfo);
    }

    @Override
    public void updateTopLine(final int num) {
        // Passed through runOnMain before setCount touches the view.
        runOnMain(() -> applyTopLineIndex(num));
    }

    private void applyTopLineIndex(int num) {

        topLineView.setCount(num);
    }

    @Override
    protected DateSongTopLineView createView() {
        return new DateSongTopLineView();
    }

    @Override
    public boolean isSudGameRunning(boolean rotating) {
        // When rotating, the answer is whatever hideGuide returns; otherwise the base check runs
        // with rotating false.
        if (rotating){
            return topLineView.hideGuide();
        }else {
            return super.isSudGameRunning(false);
        }
    }
}
