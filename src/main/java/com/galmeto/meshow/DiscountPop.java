/*
 * Describes a full-width room popup 391 dp high with no background or tag and priority 0. It wires
 * in a DiscountControl whose first action dismisses the popup window and whose second action sends
 * an immediate HttpMessageDump message and posts an action event.
 */
package com.galmeto.meshow;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.goldtask.DiscountControl;

public class DiscountPop extends RoomPopableWithWindow implements RoomPopable {

    private View view;

    private DiscountControl discountControl = new DiscountControl(null, null, false) {

        // Holds the enclosing popup so the callbacks can reach its window when they run.
        DiscountPop pop = DiscountPop.this;

        @Override
        public void onFirstAction() {
            pop.getPopWindow().dismiss();
        }

        @Override
        public void onSecondAction() {
            HttpMessageDump.getInstance().sendNow(-11, Long.valueOf(-1));
            MeshowUtilActionEvent.postParamList("700", "70002", "0");
        }
    };

    @Override
    public boolean isShowing2() {
        // Returns true whatever the window's actual state.
        return true;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        // The dp value is converted at call time, so the pixel height follows the screen density.
        return Util.dpToPx2(391.0F);
    }

    @Override
    public Drawable getBackground() {
        return null;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getAnimStyle() {
        return com.galmeto.meshow.room.R.style.KKRoomPopAnimation;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public void release() {
        // The parent's release runs first, then the discount control is released as well.
        super.release();
        if (discountControl != null) {
            discountControl.release();
        }
    }
}
