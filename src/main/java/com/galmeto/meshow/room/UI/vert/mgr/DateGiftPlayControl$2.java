package com.galmeto.meshow.room.UI.vert.mgr;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.galmeto.kkcommon.struct.DateEmoji;
import com.galmeto.meshow.room.struct.DateEmojiPlay;
import com.galmeto.meshow.room.util.WaitTimmer;

class DateGiftPlayControl$2 implements DateEmojiPlay.IEmojiEndListener {

    int position;
    DateEmojiPlay play;
    DateEmoji emoji;
    ImageView imageView;
    DateGiftPlayControl owner;

    private void removeEmoji(ImageView imageView, WaitTimmer timer, DateEmojiPlay play) {
        owner.container.removeView(imageView);
        owner.timers.remove(timer);
        owner.emojiPlays.remove(play);
    }

    @Override
    public void onEmojiEnd() {
        // The result image shows for 2 s (2 * 1000 ms), then the view, timer and play are dropped
        // from the owner. With no results or an empty path the view and play are dropped at once.
        if (emoji.resultCount > 0 && !TextUtils.isEmpty(emoji.getResultPath(position))) {
            imageView.setImageURI(Uri.parse(emoji.getResultPath(position)));
            WaitTimmer timer = new WaitTimmer(2 * 1000);
            play.setWaitTimer(timer);
            timer.setTimeUpListener(() -> {
                removeEmoji(imageView, timer, play);
            });
            timer.startWait();
            owner.timers.add(timer);
        } else {
            owner.emojiPlays.remove(play);
            owner.container.removeView(imageView);
        }
    }

    @Override
    public void onCountdownFinish() {
        // Countdown end only swaps in the result image. Removal is left to onEmojiEnd.
        if (emoji.resultCount > 0 && !TextUtils.isEmpty(emoji.getResultPath(position))) {
            imageView.setImageURI(Uri.parse(emoji.getResultPath(position)));
        }
    }
}
