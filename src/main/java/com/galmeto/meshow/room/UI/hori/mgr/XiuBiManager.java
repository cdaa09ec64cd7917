/*
 * Keeps the room's user id, a content view and a rank listener. Two animator listeners move
 * contentView vertically by the animated value, and a click listener forwards taps to the rank
 * listener's onOpen.
 */
package com.galmeto.meshow.room.UI.hori.mgr;

import android.animation.ValueAnimator;
import android.view.View;

import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

public class XiuBiManager extends BaseMeshowVertManager {

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        // Expects a non-null roomInfo; only the user id is kept.
        this.userId = roomInfo.getUserId();
    }

    @Override
    public int getManagerType() {
        return 2;
    }

    View contentView;
    RoomListener.RoomRankListener rankListener;
    private long userId;

    /**
     * owner must be set before a click; nothing happens while rankListener is null.
     */
    static class XiuBiRankClickListener implements View.OnClickListener {
        XiuBiManager owner;

        @Override
        public void onClick(View v) {
            if (owner.rankListener != null) {
                owner.rankListener.onOpen();
            }
        }
    }

    /**
     * The animated value must be a Float or the cast fails; the enter and exit listeners apply it
     * the same way.
     */
    static class XiuBiEnterAnimListener implements ValueAnimator.AnimatorUpdateListener {
        XiuBiManager owner;

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // update y的方式
            float move = (float)animation.getAnimatedValue();
            owner.contentView.setTranslationY(move);
        }
    }

    static class XiuBiExitAnimListener implements ValueAnimator.AnimatorUpdateListener {
        XiuBiManager owner;

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float move = (float)animation.getAnimatedValue();
            owner.contentView.setTranslationY(move);
        }
    }
}
