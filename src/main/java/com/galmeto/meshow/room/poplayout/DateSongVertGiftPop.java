/*
 * Reuses the parent gift popup, built with two null arguments, and makes rightLayout visible after
 * the parent builds its view.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;

public class DateSongVertGiftPop extends VertRoomGiftPop {

    public interface IDateSongVertGiftPopListener {

    }

    protected DateSongVertGiftPop() {
        super(null, null);
    }

    @Override
    public View getView() {
        View view = super.getView();
        if (rightLayout != null) {
            rightLayout.setVisibility(View.VISIBLE);
        }
        return view;
    }

}
