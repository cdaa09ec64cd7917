package com.galmeto.meshow.room.UI.vert.mgr;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;

import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.meshow.room.struct.DateEmojiPlay;

class DateGiftPlayControl$1 extends AnimatorListenerAdapter {

    DateGiftPlayControl owner;
    ImageView imageView;
    int stage;
    int giftId;

    /**
     * Stage 5 only removes the view. Stage 6 restores full alpha and plays the gift's emoji on the
     * same view, removing it when the emoji ends. Any other stage removes the view and calls
     * onFinish.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        if (stage == 5) {
            owner.container.removeView(imageView);
        } else if(stage == 6) {
            imageView.setAlpha(1.0f);
            DateEmojiPlay emojiPlay = new DateEmojiPlay();
            emojiPlay.setEndListener(new DateEmojiPlay.EmojiEndListenerAdapter() {
                @Override
                public void onEmojiEnd() {
                    owner.container.removeView(imageView);
                }
            });
            emojiPlay.play(imageView, GiftDataManager.getInstance().getPlayUrl(giftId));
            // Kept in the owner's list so running plays stay reachable.
            owner.emojiPlays.add(emojiPlay);
        }
        else {
            owner.container.removeView(imageView);
            if (owner.onFinish != null) {
                owner.onFinish.invoke();
            }
        }
    }

}
