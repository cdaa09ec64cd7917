/*
 * Full-width H5 popup whose default height is 90% of the screen width. It passes an explicit
 * height and H5 code through to BaseH5WebPop and uses the standard popup animation.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;

import com.galmeto.kkcommon.Global;
import com.galmeto.meshow.room.R;

/**
 * H5弹窗，宽度为屏幕宽度，高度为屏幕宽度的90%
 */
public class VertH5AdaptionWebPop extends BaseH5WebPop {

    public VertH5AdaptionWebPop(Context context, long roomId, int h5Code, int height, IVertH5WebPopListener listener) {
        super(context, roomId, h5Code, height, listener);
    }

    @Override
    protected int getDefaultWidth() {
        return Global.screenWidth;
    }

    @Override
    protected int getDefaultHeight() {
        // Multiplying before dividing keeps precision in integer math: a 1080-pixel screen width
        // gives 9720 / 10 = 972.
        return Global.screenWidth * 9 / 10;
    }

    @Override
    public int getAnimStyle() {
        return R.style.PopupAnimation;
    }

    @Override
    public String getTag() {
        return null;
    }
}
