/*
 * H5 popup with the standard popup animation whose default size can be replaced through setSize.
 * Until then it falls back to the full screen width and 90% of the screen width.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;

import com.galmeto.kkcommon.Global;
import com.galmeto.meshow.room.R;

/**
 * H5弹窗，默认宽度为屏幕宽度，高度为屏幕宽度的90%，可通过setSize设置
 */
public class VertHalfH5WebPop extends BaseH5WebPop {

    /**
     * Zero means unset, and the getDefault methods fall back to screen-based values while these
     * fields stay at zero or below.
     */
    int height = 0;
    int width = 0;

    public VertHalfH5WebPop(Context context, long roomId, IVertH5WebPopListener listener) {
        super(context, roomId, listener);
    }

    @Override
    protected int getDefaultWidth() {
        return height > 0 ? height : Global.screenWidth;
    }

    @Override
    protected int getDefaultHeight() {
        return width > 0 ? width : Global.screenWidth * 9 / 10;
    }

    @Override
    public int getAnimStyle() {
        return R.style.PopupAnimation;
    }

    /**
     * Passing zero or a negative number for either argument restores its screen-based fallback.
     * The stored values only take effect when the getDefault methods are next consulted.
     */
    public void setSize(int h, int w){
        height = h;
        width = w;
    }

    @Override
    public String getTag() {
        return null;
    }
}
