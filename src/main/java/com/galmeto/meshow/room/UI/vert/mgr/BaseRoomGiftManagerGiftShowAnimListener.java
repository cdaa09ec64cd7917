/*
 * Animation listener that tells the outer manager's gift listener the panel is shown once the
 * animation ends; outer$ must be set first.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.view.animation.Animation;

class BaseRoomGiftManagerGiftShowAnimListener implements Animation.AnimationListener {
    BaseRoomGiftManager outer$;

    @Override
    public void onAnimationEnd(Animation animation) {
        if (null != outer$.giftListener) {
            outer$.giftListener.onGiftShow();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
