/*
 * H5 popup whose default size is the full screen width and height, shown with the web popup
 * animation. Of the BaseH5WebPop subclasses here, it is the only one that overrides
 * hideHeaderView.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.Global;
import com.galmeto.meshow.room.R;

public class VertH5WebPop extends BaseH5WebPop {

    public VertH5WebPop(Context context, long roomId, IVertH5WebPopListener listener) {
        super(context, roomId, listener);
    }

    @Override
    protected int getDefaultWidth() {
        return Global.screenWidth;
    }

    @Override
    protected int getDefaultHeight() {
        // Uses the full screen height, so these defaults make the popup as tall as the screen.
        return Global.screenHeight;
    }

    @Override
    protected void hideHeaderView() {
        headerView.setVisibility(View.VISIBLE);
    }

    @Override
    public int getAnimStyle() {
        return R.style.WebPopupAnimation;
    }

    @Override
    public String getTag() {
        return null;
    }
}
