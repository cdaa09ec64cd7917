/*
 * Landscape version of the welfare lottery pop: 375dp wide, full height, using the horizontal
 * animation. adjustContainerHeight sets the container height to the screen width to fit landscape.
 * createContent returns a content subclass whose talk and gift settings pops are also landscape
 * subclasses, and which shows them with showWithGravityY(5) instead of the parent's showPop.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

public class RoomWelfareLotteryHoriPop extends RoomWelfareLotteryPop {

    public RoomWelfareLotteryHoriPop(View triggerView, Context context, IRoomWelfareLotteryPopListener controller) {
        super(triggerView, context, controller);
    }

    @Override
    protected WelffareLotteryContent createContent(boolean isAdmin) {
        return new WelffareLotteryContentHori(isAdmin);
    }

    @Override
    public int getWidth() {
        return Util.dpToPx2(375F);
    }

    @Override
    public int getAnimStyle() {
        return R.style.HorizontalPopupAnimation;
    }

    @Override
    protected void adjustContainerHeight() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) containerLayout.getLayoutParams();
        // Uses the screen width as the height because in landscape the short side is the width.
        layoutParams.height = Global.screenWidth;
        containerLayout.setLayoutParams(layoutParams);
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    class WelffareLotteryContentHori extends WelffareLotteryContent {
        public WelffareLotteryContentHori(boolean isAdmin) {
            super(isAdmin);
        }

        @Override
        protected RoomTalkWelfareLotterySetPop createTalkPop() {
            // The qualified outer reference reaches the pop's context field from inside the inner
            // content class.
            return new RoomTalkWelfareLotterySetHoriPop(RoomWelfareLotteryHoriPop.this.context, talkPopListener);
        }

        @Override
        protected void showPop() {
            poper.showWithGravityY(5);
        }

        @Override
        protected RoomGiftWelfareLotterySetPop createGiftPop() {
            return new RoomGiftWelfareLotterySetHoriPop(RoomWelfareLotteryHoriPop.this.context, giftPopListener);
        }
    }
}
