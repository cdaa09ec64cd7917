/*
 * Makes RoomDateRankPop use DateSongControl as its date control through the createDateControl
 * override. The constructor then passes the given callback to each of the two controls that
 * exists. Everything else is inherited.
 */
package com.galmeto.meshow.room.rank;

import android.content.Context;
import android.view.View;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.rank.manager.DateControl;
import com.galmeto.meshow.room.rank.manager.DateSongControl;

public class DateSongRoomRankPop extends RoomDateRankPop {

    public DateSongRoomRankPop(Context context, View parentView,
                               BaseKKFragment fragment, boolean scrChange, RoomListener.RoomAudienceListener audienceListener,
                               RoomListener.RoomRankListener rankListener, Callback0 callback) {
        super(context, parentView, fragment, scrChange, audienceListener, rankListener);

        // Each control is checked for null, and the callback goes only to those that exist. The
        // cast expects a DateSongControl, the type createDateControl below returns.
        if (secondDateControl != null) {
            ((DateSongControl) secondDateControl).setCallback(callback);
        }

        if (firstDateControl != null) {
            ((DateSongControl) firstDateControl).setCallback(callback);
        }

    }

    @Override
    public void updateRoomInfo(RoomInfo roomInfo) {
        super.updateRoomInfo(roomInfo);
    }

    /**
     * Returns a DateSongControl for the given view, type and rank listener, which the
     * constructor's casts expect.
     */
    @Override
    protected DateControl createDateControl(Context context, View rootView, int type, RoomListener.RoomRankListener rankListener) {
        return new DateSongControl(context, rootView, type, rankListener);
    }

}
