/*
 * Plays date-room seat effects inside a container layout over the seats. One kind is an emoji
 * animation on a seat, followed by a result image for two seconds. The other kind is a gift icon
 * that grows on the sender's seat, flies to the receiver's seat and fades out. Seat centres come
 * from the seat position: even positions sit in the left column, odd ones in the right column, and
 * each pair of positions forms a row. Running animators, emoji plays and wait timers are kept in
 * lists so clear can stop them all and remove their views.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.struct.DateEmoji;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.util.DownloadAndZipManager;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.DateEmojiPlay;
import com.galmeto.meshow.room.util.WaitTimmer;

import java.util.ArrayList;
import java.util.List;

public class DateGiftPlayControl {

    /**
     * These constants are read once when the class first loads, so later changes to
     * Global.screenWidth or DateSeat sizes are not seen; with screenWidth 1080 this is 540.
     */
    public static final int HALF_SCREEN_WIDTH = Global.screenWidth / 2;

    /**
     * With screenWidth 1080 and seatHeight 200, this is (int)(1080 * 0.375) + 100 = 405 + 100 =
     * 505.
     */
    public static final int SEAT_OFFSET_X = (int)(Global.screenWidth * 3.0F / 4.0F / 2.0F)
            + DateSeat.seatHeight / 2;

    public static final int SIZE_40_DP = Util.dpToPx2(40);
    public static final int SIZE_60_DP = Util.dpToPx2(60);

    RelativeLayout container;

    List<WaitTimmer> timers;

    List<DateEmojiPlay> emojiPlays;

    Callback0 onFinish;

    private Context context;

    /** Running gift flights, kept so clear/pause can stop them. */
    private final List<Animator> animators = new ArrayList<>();

    public DateGiftPlayControl(Context context, View rootView) {
        this.context = context;
        container = rootView.findViewById(R.id.date_gift_play_layout);
        timers = new ArrayList<>();
        emojiPlays = new ArrayList<>();
    }

    /** Horizontal centre of a seat: the centred seat sits at the screen middle, others by column. */
    private int getSeatX(DateSeat seat) {
        // Position Integer.MAX_VALUE - 1 marks the centred seat, placed at the screen middle in
        // the first row.
        if (seat.position == Integer.MAX_VALUE - 1) {
            return HALF_SCREEN_WIDTH;
        }
        // Example with seatWidth 200 and offset 505: position 3 is odd, so it gives 505 + 100 =
        // 605; position 2 gives 405.
        return seat.position % 2 == 0 ? SEAT_OFFSET_X - DateSeat.seatWidth / 2 : SEAT_OFFSET_X + DateSeat.seatWidth / 2;
    }

    /** Vertical centre of a seat: one seatHeight per row of two. */
    private int getSeatY(DateSeat seat) {
        if (seat.position == Integer.MAX_VALUE - 1) {
            return DateSeat.seatHeight / 2;
        }
        // Integer division gives the row: position 3 with seatHeight 200 gives 1 * 200 + 100 =
        // 300.
        return seat.position / 2 * DateSeat.seatHeight + DateSeat.seatHeight / 2;
    }

    private ImageView addIconAt(DateSeat seat, int size) {
        ImageView icon = new ImageView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
        // The margins centre the square icon on the seat centre: centre (605, 300) with size 120
        // gives left 545 and top 240.
        lp.leftMargin = getSeatX(seat) - size / 2;
        lp.topMargin = getSeatY(seat) - size / 2;
        icon.setLayoutParams(lp);
        container.addView(icon);
        return icon;
    }

    /**
     * 座位表情: plays the emoji giftId on the seat; resultIndex picks the result image shown after it.
     */
    public void playGift(DateSeat seat, int giftId, int resultIndex) {
        if (seat == null || container == null) {
            return;
        }
        // The emoji is looked up by gift id; without an emoji or animation path nothing is added
        // to the container.
        DateEmoji emoji = DownloadAndZipManager.getInstance().getEmojiByResourceId(giftId);
        if (emoji == null || TextUtils.isEmpty(emoji.getAnimationPath())) {
            return;
        }
        ImageView icon = addIconAt(seat, SIZE_60_DP);
        // The listener gets the view, play and result index so it can show the result and clean up
        // once the animation ends; the play is tracked so clear can reset it.
        DateEmojiPlay play = new DateEmojiPlay(seat.position);
        EmojiResultListener listener = new EmojiResultListener();
        listener.owner = this;
        listener.play = play;
        listener.emoji = emoji;
        listener.imageView = icon;
        listener.position = resultIndex;
        play.setEndListener(listener);
        play.play(icon, emoji.getAnimationPath());
        emojiPlays.add(play);
    }

    /**
     * 礼物记录: the gift icon grows on the sender's seat, flies to the receiver's seat and fades
     * out there. count is the number of gifts sent; one icon is flown per record.
     */
    public void playGiftRecord(DateSeat from, DateSeat to, int giftId, int count) {
        if (from == null || to == null || container == null || count <= 0) {
            return;
        }
        // The icon starts on the sender's seat, so the move below uses translations equal to the
        // difference between the two seat centres.
        ImageView icon = addIconAt(from, SIZE_40_DP);
        GlideUtil.loadImageUrl(icon, GiftDataManager.getInstance().getGiftIconUrl(giftId));

        ObjectAnimator growX = ObjectAnimator.ofFloat(icon, View.SCALE_X, 0f, 1.33f, 1f);
        ObjectAnimator growY = ObjectAnimator.ofFloat(icon, View.SCALE_Y, 0f, 1.33f, 1f);
        AnimatorSet grow = new AnimatorSet();
        grow.setDuration(800);
        grow.playTogether(growX, growY);

        // Example: from position 0 to position 3, with seatWidth and seatHeight 200 and offset
        // 505, moves 605 - 405 = 200 right and 300 - 100 = 200 down.
        ObjectAnimator moveX = ObjectAnimator.ofFloat(icon, View.TRANSLATION_X, 0f, getSeatX(to) - getSeatX(from));
        ObjectAnimator moveY = ObjectAnimator.ofFloat(icon, View.TRANSLATION_Y, 0f, getSeatY(to) - getSeatY(from));
        AnimatorSet move = new AnimatorSet();
        move.setDuration(1080);
        move.playTogether(moveX, moveY);

        ObjectAnimator fade = ObjectAnimator.ofFloat(icon, View.ALPHA, 1f, 0f);
        fade.setDuration(480);

        // The three steps run one after another: 800 ms grow (scale 0 to 1.33 to 1), 1080 ms move
        // and 480 ms fade, 2360 ms in all.
        AnimatorSet all = new AnimatorSet();
        all.playSequentially(grow, move, fade);
        GiftRecordEndListener endListener = new GiftRecordEndListener();
        endListener.owner = this;
        endListener.imageView = icon;
        endListener.giftId = giftId;
        all.addListener(endListener);
        // Removes the set from animators once it ends, so the list holds only flights still
        // running.
        all.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animators.remove(animation);
            }
        });
        animators.add(all);
        all.start();
    }

    /**
     * Stops every flight, emoji and result timer and removes their views.
     */
    public void clear() {
        // Dropping listeners before cancel also keeps the removal listener from editing animators
        // while this loop walks it.
        for (Animator animator : animators) {
            // Listeners go first so a cancelled flight does not call onFinish.
            animator.removeAllListeners();
            animator.cancel();
        }
        animators.clear();
        for (DateEmojiPlay play : emojiPlays) {
            play.reset();
        }
        emojiPlays.clear();
        for (WaitTimmer timer : timers) {
            timer.reset();
        }
        timers.clear();
        if (container != null) {
            container.removeAllViews();
        }
    }

    public void pause() {
        clear();
    }

    /**
     * After release, container is null, so playGift and playGiftRecord return at their first
     * check.
     */
    public void release() {
        clear();
        onFinish = null;
        container = null;
        context = null;
    }

    /**
     * Ends a gift flight according to stage. Stage 5 only removes the view. Stage 6 restores full
     * alpha and plays the gift's play animation on the same view, removing the view when that
     * animation ends. Any other stage, including the default 0 left by playGiftRecord, removes the
     * view and calls onFinish if it is set.
     */
    static class GiftRecordEndListener extends AnimatorListenerAdapter {

        DateGiftPlayControl owner;
        ImageView imageView;
        int stage;
        int giftId;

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

    static class EmojiResultListener implements DateEmojiPlay.IEmojiEndListener {

        int position;
        DateEmojiPlay play;
        DateEmoji emoji;
        ImageView imageView;
        DateGiftPlayControl owner;

        /**
         * Removes the view and also drops the timer and play from the owner's lists, so clear does
         * not reset them again.
         */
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

        /**
         * Only swaps in the result image; unlike onEmojiEnd, it starts no timer and removes
         * nothing.
         */
        @Override
        public void onCountdownFinish() {
            if (emoji.resultCount > 0 && !TextUtils.isEmpty(emoji.getResultPath(position))) {
                imageView.setImageURI(Uri.parse(emoji.getResultPath(position)));
            }
        }
    }
}
