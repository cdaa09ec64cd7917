/*
 * Extends DateControl only to store a Callback0; its initViews override just defers to the parent,
 * and because that override runs from the DateControl constructor, callback is still null at that
 * point.
 */
package com.galmeto.meshow.room.rank.manager;

import android.content.Context;
import android.view.View;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

public class DateSongControl extends DateControl {
    private Callback0 callback;
    public DateSongControl(Context context, View rootView, int rankType, RoomListener.RoomRankListener rankListener) {
        super(context, rootView, rankType, rankListener);
    }

    public void setCallback(Callback0 callback){
        this.callback = callback;
    }

    @Override
    public void initViews(){
        super.initViews();
    }
}
