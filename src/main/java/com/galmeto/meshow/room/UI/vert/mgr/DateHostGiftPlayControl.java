/*
 * Animates gifts and emojis over a date room's seat grid, inside a RelativeLayout found in the
 * given root view. Seat positions come from a four-column grid of DateSeat.seatWidth by
 * DateSeat.seatHeight cells, with separate placement for the primary seat, the secondary seat and
 * the seat with index 2147483646. playGiftAnimation flies a gift icon from one seat through the
 * screen centre to another seat, then either removes the icon or hands it to a DateEmojiPlay.
 * showSeatEmoji plays an emoji animation on one seat and can then show a result image. The
 * animators, emojiPlays and timers lists track what is still running so that cancelAnimations can
 * stop it.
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
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.struct.DateEmoji;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.util.AnimatorFactory;
import com.galmeto.kkcommon.util.DownloadAndZipManager;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.DateEmojiPlay;
import com.galmeto.meshow.room.util.WaitTimmer;

import java.util.ArrayList;
import java.util.List;

public class DateHostGiftPlayControl {

    /**
     * Y of the first row's seat centres: half of three quarters of the screen width, plus half a
     * default seat. Example: a screen width of 1080 gives 1080*3/4/2 = 405, and a default seat
     * size of 200 makes it 505.
     */
    public static final int SEAT_CENTER_Y;
    static {
        int width = Global.screenWidth;
        int y = (int) (width * 3.0f / 4f / 2);
        SEAT_CENTER_Y = y + DateSeat.getDefaultSeatSize() / 2;
    }

    /**
     * X of the screen centre, the midpoint that every gift flight passes through.
     */
    public final static int HALF_WIDTH = Global.screenWidth / 2;
    public final static int ICON_SIZE = Util.dip2Px(40);
    public static final int EMOJI_SIZE = Util.dip2Px(60);

    private Context context;
    private RelativeLayout container;
    /**
     * Outer gift AnimatorSets still running; each one removes itself when it ends, and
     * cancelAnimations cancels whatever is left.
     */
    private List<Animator> animators = new ArrayList<>();
    /**
     * Emoji plays still on screen, from gift mode 6 and from showSeatEmoji; showSeatEmoji looks
     * them up by seat index to replace one.
     */
    private List<DateEmojiPlay> emojiPlays = new ArrayList<>();
    /**
     * Result-image timers started by showSeatEmoji, kept here so cancelAnimations can reset them.
     */
    private List<WaitTimmer> timers = new ArrayList<>();
    private Callback0 callback;

    /**
     * The container is looked up once; show and hide check it for null, but playGiftAnimation and
     * showSeatEmoji need it to be found.
     */
    public DateHostGiftPlayControl(Context context, View rootView) {
        this.context = context;
        container = rootView.findViewById(R.id.date_gift_play_layout);
    }

    /**
     * Horizontal centre of a seat, matching the column layout used for the icons below: the
     * centred seat sits at HALF_WIDTH, the guest seat in the fourth column, the host seat in the
     * first, others by seatIndex % 4.
     */
    private int getCenterX(DateSeat seat) {
        if (seat.seatIndex == 2147483646) {
            return HALF_WIDTH;
        } else if (seat.isSecondarySeat()) {
            return DateSeat.seatWidth * 3 + DateSeat.seatWidth / 2;
        } else if (seat.isPrimarySeat()) {
            return DateSeat.seatWidth / 2;
        }
        // For a grid seat, seatIndex % 4 is the column. Example: seatWidth 270 and seatIndex 6
        // give column 2, so 2*270 + 135 = 675.
        return seat.seatIndex % 4 * DateSeat.seatWidth + DateSeat.seatWidth / 2;
    }

    /**
     * Vertical centre of a seat: SEAT_CENTER_Y for the first row, one seatHeight lower per row.
     */
    private int getCenterY(DateSeat seat) {
        if (seat.seatIndex == 2147483646 || seat.isSecondarySeat() || seat.isPrimarySeat()) {
            return SEAT_CENTER_Y;
        }
        // seatIndex / 4 is the row, so seatIndex 6 is in row 1, one seatHeight below
        // SEAT_CENTER_Y.
        return SEAT_CENTER_Y + DateSeat.seatHeight * (seat.seatIndex / 4);
    }

    /**
     * Y used as a flight endpoint: primary and secondary seats sit lower, at 1.3 times getCenterY
     * (505 becomes 656 after the int cast); other seats use getCenterY, and a null seat yields 0.
     */
    private int getSeatY(DateSeat seat) {
        if (seat == null) return 0;
        if (seat.isSecondarySeat() || seat.isPrimarySeat()) {
            return (int)(getCenterY(seat) * 1.3f);
        }
        return getCenterY(seat);
    }

    public void show() {
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs four stages in order: enlarge (800 ms), move to the screen centre while growing to
     * 2.67x (160 ms delay + 920 ms), move to the to seat while shrinking back (160 + 920 ms), then
     * fade out (160 + 320 ms), about 3.4 s in all. mode picks the ending: 5 only removes the icon,
     * 6 turns it into an emoji play of the gift's play URL, and any other value removes it and
     * invokes callback when set.
     */
    public void playGiftAnimation(DateSeat from, DateSeat to, int mode, final int gift) {
        // If either seat is missing, nothing is added or started.
        if (from == null || to == null) return;
        final ImageView icon = new ImageView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ICON_SIZE, ICON_SIZE);
        //居中显示的座位
        if (from.seatIndex == 2147483646) {
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if (from.isSecondarySeat()) {
            layoutParams.leftMargin = DateSeat.seatWidth * 3 + (DateSeat.seatWidth - ICON_SIZE) / 2;
        } else if (from.isPrimarySeat()) {
            layoutParams.leftMargin = (DateSeat.seatWidth - ICON_SIZE) / 2;
        } else {
            // Adding half the spare cell width puts the icon's centre at getCenterX(from), so the
            // translations below are offsets from the from seat's centre.
            layoutParams.leftMargin = from.seatIndex % 4 * DateSeat.seatWidth + (DateSeat.seatWidth - ICON_SIZE) / 2;
        }
        // Vertically centred on getSeatY(from), the same reference that the Y translations
        // subtract.
        layoutParams.topMargin = getSeatY(from) - ICON_SIZE / 2;
        GlideUtil.loadImageUrl(icon, GiftDataManager.getInstance().getGiftIconUrl(gift));
        icon.setLayoutParams(layoutParams);
        container.addView(icon);

        final int duration = 800;
        //放大过程动画
        ObjectAnimator enlargeScaleX = ObjectAnimator.ofFloat(icon, View.SCALE_X, 0, 1.33f, 1);
        enlargeScaleX.setDuration(duration);

        ObjectAnimator enlargeScaleY = ObjectAnimator.ofFloat(icon, View.SCALE_Y, 0, 1.33f, 1);
        enlargeScaleY.setDuration(duration);

        AnimatorSet enlargeSet = new AnimatorSet();
        enlargeSet.play(enlargeScaleX).with(enlargeScaleY);

        //位移动画
        final int duration1 = 920;
        final float smallerScaleX = 2.67f;
        //移动到屏幕中央放大
        ObjectAnimator moveX1 = AnimatorFactory.createTranslationX(icon, duration1, 0, HALF_WIDTH - getCenterX(from));
        ObjectAnimator moveY1 = AnimatorFactory.createTranslationY(icon, duration1, 0, SEAT_CENTER_Y - getSeatY(from));
        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(icon, View.SCALE_X, 1, smallerScaleX);
        scaleX1.setDuration(duration1);
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(icon, View.SCALE_Y, 1, smallerScaleX);
        scaleY1.setDuration(duration1);
        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.setStartDelay(160);
        animSetXY.play(moveX1).with(moveY1).with(scaleX1).with(scaleY1);

        //从屏幕中央缩小到目标座位
        ObjectAnimator moveX2 = AnimatorFactory.createTranslationX(icon, duration1, HALF_WIDTH - getCenterX(from), getCenterX(to) - getCenterX(from));
        ObjectAnimator moveY2 = AnimatorFactory.createTranslationY(icon, duration1, SEAT_CENTER_Y - getSeatY(from), getSeatY(to) - getSeatY(from));
        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(icon, View.SCALE_X, smallerScaleX, 1);
        scaleX2.setDuration(duration1);
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(icon, View.SCALE_Y, smallerScaleX, 1);
        scaleY2.setDuration(duration1);
        AnimatorSet animSetXY2 = new AnimatorSet();
        animSetXY2.setStartDelay(160);
        animSetXY2.play(moveX2).with(moveY2).with(scaleX2).with(scaleY2);

        //渐变消失动画
        final int duration2 = 320;
        ObjectAnimator disappearAnim = ObjectAnimator.ofFloat(icon, View.ALPHA, 1f, 0f);
        disappearAnim.setInterpolator(new LinearInterpolator());
        disappearAnim.setStartDelay(160);
        disappearAnim.setDuration(duration2);

        //将从送礼者到屏幕中央及从屏幕中央到送礼目标者的动画创建一个AnimatorSet
        AnimatorSet animatorSet2 = new AnimatorSet();
        // Plays enlargeSet first, then animSetXY, then animSetXY2.
        animatorSet2.play(animSetXY).before(animSetXY2).after(enlargeSet);

        //将移动动画与淡化动画组合为一个AnimatorSet并播放
        AnimatorSet animatorSet3 = new AnimatorSet();
        animatorSet3.play(animatorSet2).before(disappearAnim);
        // The listener sits on the outer set, so it fires once, after the fade; cancelAnimations
        // removes it before cancelling, so none of these branches run on cancel.
        animatorSet3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animators.remove(animation);
                if (mode == 5) {
                    container.removeView(icon);
                } else if (mode == 6) {
                    //表情礼物动画结束，播放表情
                    icon.setAlpha(1f);
                    DateEmojiPlay emojiPlay = new DateEmojiPlay();
                    emojiPlay.setEndListener(new DateEmojiPlay.EmojiEndListenerAdapter() {
                        @Override
                        public void onEmojiEnd() {
                            container.removeView(icon);
                            emojiPlays.remove(emojiPlay);
                        }
                    });
                    emojiPlay.play(icon, GiftDataManager.getInstance().getPlayUrl(gift));
                    emojiPlays.add(emojiPlay);
                } else {
                    //礼物动画结束
                    container.removeView(icon);
                    if (callback != null) {
                        callback.invoke();
                    }

                }
            }
        });
        animatorSet3.start();
        animators.add(animatorSet3);
    }

    public void hide() {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Listeners are stripped before cancel, so none of the end branches in playGiftAnimation run.
     * Then every emoji play and result timer is reset.
     */
    public void cancelAnimations() {
        for (Animator animator: animators) {
            if (animator != null) {
                animator.removeAllListeners();
                animator.cancel();
            }
        }

        for (DateEmojiPlay emojiPlay : emojiPlays) {
            emojiPlay.reset();
        }
        for (WaitTimmer timmer : timers) {
            timmer.reset();
        }
    }



    /**
     * Shows emoji emojiId over the seat, first replacing any emoji play already tied to that seat
     * index. When the animation ends and the emoji has a result image for version, that image
     * stays for 2 seconds before removal.
     */
    public void showSeatEmoji(final DateSeat seat, final int emojiId, final int version) {
        if (seat == null) return;
        //删除正在播放的表情礼物或计时器
        for (DateEmojiPlay emojiPlay : emojiPlays) {
            if (seat.seatIndex == emojiPlay.getEmojiIndex()) {
                WaitTimmer timer = emojiPlay.getWaitTimer();
                if (timer != null) {
                    timer.reset();
                    timers.remove(timer);
                }

                ImageView image = emojiPlay.getImageView();
                if (image != null ) {
                    container.removeView(image);
                }

                emojiPlay.reset();

                emojiPlays.remove(emojiPlay);
                break;
            }
        }

        final ImageView icon = new ImageView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(EMOJI_SIZE, EMOJI_SIZE);
        // Primary and secondary seats put the emoji a fixed 68 dp from the top. Grid seats go 25
        // dp plus a default seat size below their row's top, seatIndex / 4 rows down. The
        // 2147483646 seat is centred horizontally on the first row.
        if (seat.isSecondarySeat()) {
            layoutParams.leftMargin = DateSeat.seatWidth * 3 + (DateSeat.seatWidth - EMOJI_SIZE) / 2;
            layoutParams.topMargin = Util.dip2Px(68);
        } else if (seat.isPrimarySeat()) {
            layoutParams.leftMargin = (DateSeat.seatWidth - EMOJI_SIZE) / 2;
            layoutParams.topMargin = Util.dip2Px(68);
        } else if (seat.seatIndex != 2147483646) {
            layoutParams.leftMargin = seat.seatIndex % 4 * DateSeat.seatWidth + (DateSeat.seatWidth - EMOJI_SIZE) / 2;
            layoutParams.topMargin = Util.dip2Px(25) + DateSeat.getDefaultSeatSize() + DateSeat.seatHeight  * (seat.seatIndex / 4);
        } else {
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.topMargin = Util.dip2Px(25) + DateSeat.getDefaultSeatSize();
        }
        icon.setLayoutParams(layoutParams);
        final DateEmoji emojiData = DownloadAndZipManager.getInstance().getEmojiByResourceId(emojiId);
        // Without downloaded emoji data or an animation path, the icon is never added and nothing
        // is tracked.
        if (emojiData != null && !TextUtils.isEmpty(emojiData.getAnimationPath())) {
            container.addView(icon);
            // Tagged with the seat index so that a later call for the same seat finds and replaces
            // it.
            final DateEmojiPlay emojiPlay = new DateEmojiPlay(seat.seatIndex);
            emojiPlay.play(icon, emojiData.getAnimationPath());
            emojiPlay.setEndListener(new DateEmojiPlay.IEmojiEndListener() {
                @Override
                public void onEmojiEnd() {
                    if (emojiData.resultCount > 0 && !TextUtils.isEmpty(emojiData.getResultPath(version))) {
                        //显示结果图，2秒后移除
                        icon.setImageURI(Uri.parse(emojiData.getResultPath(version)));
                        final WaitTimmer timmer = new WaitTimmer(2000);
                        // The timer is kept on the play so that a replacing call can reset it, and
                        // in timers so that cancelAnimations can.
                        emojiPlay.setWaitTimer(timmer);
                        timmer.setTimeUpListener(() -> removeEmoji(icon, timmer, emojiPlay));
                        timmer.startWait();
                        timers.add(timmer);
                    } else {
                        //没有结果图，结束显示
                        emojiPlays.remove(emojiPlay);
                        container.removeView(icon);
                    }
                }

                @Override
                public void onCountdownFinish() {
                    // Swaps in the result image without scheduling removal; removal is left to
                    // onEmojiEnd.
                    if (emojiData.resultCount > 0 && !TextUtils.isEmpty(emojiData.getResultPath(version))) {
                        icon.setImageURI(Uri.parse(emojiData.getResultPath(version)));
                    }
                }

                private void removeEmoji(ImageView icon, WaitTimmer timmer, DateEmojiPlay emojiPlay) {
                    container.removeView(icon);
                    timers.remove(timmer);
                    emojiPlays.remove(emojiPlay);
                }
            });
            emojiPlays.add(emojiPlay);
        }
    }
}
