/*
 * Fixed-size guide bubble of 150 by 55 dp on a transparent background; its layout is inflated once
 * and reused on later getView calls. Unlike the other pops here it extends RoomPopableWithWindow
 * and reports isShowing2 as false.
 */
package com.galmeto.meshow.push.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.push.R;

public class MultiPKGuidePop extends RoomPopableWithWindow {
    private Context context;
    private View rootView;

    public MultiPKGuidePop(Context context) {
        super();
        this.context = context;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public View getView() {

        if(rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.pop_multi_pk_guide, null);
        }

        return rootView;
    }

    @Override
    public int getWidth() {
        return Util.dpToPx2(150f);
    }

    @Override
    public int getHeight() {
        return Util.dpToPx2(55f);
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getAnimStyle() {
        // Takes its animation style from the room module's R class rather than this package's.
        return com.galmeto.meshow.room.R.style.GuidePopAnim;
    }

    /**
     * Returns false, whereas GameModeChoosePop and LiveModeChoicePop return true here.
     */
    @Override
    public boolean isShowing2() {
        return false;
    }

}
