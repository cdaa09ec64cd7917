/*
 * Draws gift and seat-emoji animations on a layer above the date-song room seats.
 * playGiftAnimation inflates a gift item, adds digit images for the count, and places it at the
 * start seat using calcSeatX and calcSeatY. It then runs appear, move and disappear animator sets
 * and, depending on animType, removes the item, plays a follow-up animation on it, or invokes
 * endCallback. showSeatEmoji first tears down any earlier emoji for the same user, then attaches a
 * new image either inside the seat's emoji container or at computed coordinates in rootLayout.
 * addEmojiPlay then swaps that image for a result image and removes it after a wait. Running
 * animators, emoji plays and wait timers are kept in three lists so clearAll can stop them all and
 * empty the layer, while scrollOffset, fed by the seat list's scroll listener, shifts calcSeatX.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.struct.DateEmoji;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.AnimatorFactory;
import com.galmeto.kkcommon.util.DownloadAndZipManager;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateSongRoomUiControl;
import com.galmeto.meshow.room.struct.DateEmojiPlay;
import com.galmeto.meshow.room.util.WaitTimmer;

import java.util.ArrayList;
import java.util.List;

public class DateSongGiftPlayControl extends BaseMeshowVertManager {

    // 定义屏幕水平中心位置
    public static final int halfScreenWidth = Global.screenWidth / 2;

    /**
     * Static and mutable, so setSeatSize changes it for every instance; giftAnimationEndY below is
     * computed once at class load from the initial 80dp value and does not follow later changes.
     */
    public static int seatEmojiSize = Util.dpToPx2(80);
    /**
     * Must stay in step with seatEmojiSize; setSeatSize recomputes it with the same formula.
     */
    public static int seatEmojiCenterOffset =
            DateSongRoomUiControl.GUEST_PANEL_WIDTH / 2 + seatEmojiSize / 2 + DateSongRoomUiControl.SEAT_AREA_MARGIN_TOP;

    public static final int smallGap = Util.dpToPx2(40);
    public static final int seatIconSize = Util.dpToPx2(40);

    public static final int seatBaseHeight = Util.dpToPx2(83);

    /** Gift plays start below the room's top bar. */
    public static final int TOP_OFFSET = DateSongRoomUiControl.TOP_BAR_HEIGHT;

    public static final int bubbleOffset = Util.dpToPx2(50);

    public static final int seatColumnWidth = Util.dpToPx2(138);

    // 送礼物小图标的宽度
    public static final int giftViewWidth = Util.dpToPx2(81);
    public static final int giftViewHeight = Util.dpToPx2(61);
    public static final int seatRowHeight = Util.dpToPx2(60);
    /**
     * Y coordinate the gift passes through mid-flight; with halfScreenWidth it forms the middle
     * keyframe of the move animation in playGiftAnimation.
     */
    public static final int giftAnimationEndY =
            seatBaseHeight + 2 * DateSongRoomUiControl.GUEST_PANEL_HEIGHT + seatEmojiSize + Util.dpToPx2(20);

    private Context context;

    private Callback0 endCallback;

    RelativeLayout rootLayout;

    /**
     * Every started gift animator set is added here so clearAll can cancel it.
     */
    private List<Animator> runningAnimators = new ArrayList<>();
    /**
     * Plays are matched by getDelay() against a user id in showSeatEmoji, and each is removed when
     * it finishes or is replaced.
     */
    List<DateEmojiPlay> emojiPlays = new ArrayList<>();
    /**
     * Timers that hold a result image on screen; entries are removed when they fire or when a
     * newer emoji for the same seat user replaces them.
     */
    List<WaitTimmer> waitTimers = new ArrayList<>();

    /**
     * Read only by calcSeatX, where it changes the x position of a locked seat that is not in the
     * hasTwoReversed layout.
     */
    private boolean compactMode = false;

    // 座位列表控件
    private RecyclerView seatRecycler;
    /**
     * Holds the emoji container used for locked seats; unlocked seats use rows of seatRecycler.
     */
    private View fixedSeatView;
    // 座位列表控件滑过的像素距离
    private int scrollOffset = 0;

    public DateSongGiftPlayControl(Context context, View rootView) {
        this.context = context;

        rootLayout = rootView.findViewById(R.id.gift_play_layout);
        fixedSeatView = rootView.findViewById(R.id.fixed_seat_layout);
        seatRecycler = rootView.findViewById(R.id.seat_recycler_view);
        if (seatRecycler != null) {
            // scrollOffset is the net horizontal scroll since construction; calcSeatX subtracts it
            // in the hasTwoReversed layout so positions follow the scrolled seat row.
            seatRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // 累计座位列表控件水平滑过的像素距离
                    scrollOffset += dx;
                }

            });
        }
    }

    /**
     * Starts a DateEmojiPlay on emojiView with emoji1's animation path and registers it in
     * emojiPlays. When the animation ends, the view is either removed at once or shows emoji's
     * result image for 2000 ms before being removed.
     */
    private void addEmojiPlay(DateSeat seat, ImageView emojiView, ViewGroup seatView, DateEmoji emoji, int resultCount,
                              DateEmoji emoji1) {
        DateEmojiPlay emojiPlay = new DateEmojiPlay(seat.seatType);
        // The seat's user id is stored through setDelay; showSeatEmoji reads it back through
        // getDelay to find and cancel an older play for the same user.
        emojiPlay.setDelay(seat.getUserId());
        emojiPlay.play(emojiView, emoji1.getAnimationPath());
        emojiPlay.setEndListener(new DateEmojiPlay.IEmojiEndListener() {
            @Override
            public void onEmojiEnd() {
                // The view sits in either seatView or rootLayout depending on isActive, so it is
                // removed from both. With no result image the view and the play are dropped at once.
                if (emoji1.resultCount <= 0 || TextUtils.isEmpty(emoji.getResultPath(resultCount))) {
                    emojiPlays.remove(emojiPlay);

                    // 结果数量为0的时候直接移除表情视图
                    if (seatView != null) {
                        seatView.removeView(emojiView);
                    }
                    rootLayout.removeView(emojiView);
                    return;
                }

                // 这里在动画完成之后换成结果图
                emojiView.setImageURI(Uri.parse(emoji.getResultPath(resultCount)));

                // 结果图2秒后消失
                WaitTimmer resultWaiter = new WaitTimmer(2000);
                // Stored on the play so showSeatEmoji can reset this timer if a newer emoji for
                // the same user arrives before it fires.
                emojiPlay.setWaitTimer(resultWaiter);
                resultWaiter.setTimeUpListener(new WaitTimmer.ITimeUpListener() {
                    @Override
                    public void onTimeUp() {
                        if (seatView != null) {
                            seatView.removeView(emojiView);
                        }
                        // 在同时从相对布局中释放结果
                        rootLayout.removeView(emojiView);
                        // Both lists are pruned here so clearAll never resets a finished timer or
                        // play.
                        waitTimers.remove(resultWaiter);
                        emojiPlays.remove(emojiPlay);
                    }
                });
                resultWaiter.startWait();
                // Registered only after starting so clearAll can cancel the pending removal.
                waitTimers.add(resultWaiter);
            }

            // Shows the result image early, while the animation is still running; removal of the
            // view still waits for onEmojiEnd.
            @Override
            public void onCountdownFinish() {
                // 正在表情播放的时候倒计时结束，直接赋结果图
                if (emoji.resultCount > 0 && !TextUtils.isEmpty(emoji.getResultPath(resultCount))) {
                    emojiView.setImageURI(Uri.parse(emoji.getResultPath(resultCount)));
                }
            }
        });
        // Added after the listener is set; the listener removes it again on every end path.
        emojiPlays.add(emojiPlay);
    }

    public void show() {
        if (rootLayout != null) {
            rootLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Listeners are removed before cancel() because cancelling an AnimatorSet delivers
     * onAnimationEnd, which would otherwise remove views, start follow-up plays or invoke
     * endCallback. The lists are cleared after the loops, not inside them, so iteration is not
     * disturbed.
     */
    public void clearAll() {
        // 停止所有的动画
        for (Animator animator : runningAnimators) {
            if (animator != null) {
                animator.removeAllListeners();
                animator.cancel();
            }
        }

        // 停止所有表情动画定时器
        for (DateEmojiPlay play : emojiPlays) {
            play.reset();
        }

        // 关闭所有等待结果消失的定时器
        for (WaitTimmer timer : waitTimers) {
            timer.reset();
        }
        runningAnimators.clear();
        emojiPlays.clear();
        waitTimers.clear();

        // 删除动画对应引用的所有视图
        if (rootLayout != null) {
            rootLayout.removeAllViews();
        }
    }

    /**
     * Returns the centre y, in pixels, of a seat inside rootLayout. The two special seat types and
     * locked seats get fixed values; other seats fall into rows of four below the header.
     */
    protected int calcSeatY(DateSeat seat, boolean close, boolean hasTwoReversed) {
        if (seat == null) {
            return 0;
        }

        // 特殊座位类型
        if (seat.seatType == 2147483646) {
            return giftViewHeight / 2;
        }
        if (seat.seatType == 2147483645) {
            return Util.dpToPx2(25);
        }

        // 锁定的先算好
        if (seat.isLocked()) {
            // In the hasTwoReversed layout, locked and unlocked seats share the same single-row y.
            if (hasTwoReversed) {
                return Util.dpToPx2(45) / 2 + Util.dpToPx2(50);
            } else {
                return seatBaseHeight + Util.dpToPx2(7) + DateSongRoomUiControl.GUEST_PANEL_HEIGHT / 2;
            }
        }

        if (hasTwoReversed) {
            return Util.dpToPx2(45) / 2 + Util.dpToPx2(50);
        }

        // Row index is seatType / 4. For seatType 5, row 1 gives seatBaseHeight + seatEmojiSize +
        // SEAT_AREA_MARGIN_TOP + GUEST_PANEL_HEIGHT * 1.5.
        return seatBaseHeight + seatEmojiSize + DateSongRoomUiControl.SEAT_AREA_MARGIN_TOP +
                seat.seatType / 4 * DateSongRoomUiControl.GUEST_PANEL_HEIGHT
                + DateSongRoomUiControl.GUEST_PANEL_HEIGHT / 2;
    }

    /**
     * Keeps the gift play layer clear of the bar below the seats; on mic the seats play in compact
     * mode.
     */
    public void setBottomMargin(int bottomMargin, boolean compactMode) {
        // Stored even when the layout params cannot take a margin.
        this.compactMode = compactMode;
        if (rootLayout != null && rootLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) rootLayout.getLayoutParams()).bottomMargin = bottomMargin;
            // Changing bottomMargin on existing params has no effect until a new layout pass.
            rootLayout.requestLayout();
        }
    }

    /**
     * Writes static fields, so every instance sees the new size; giftAnimationEndY is not
     * recomputed.
     */
    public void setSeatSize(int middleSize, boolean compactMode) {
        seatEmojiSize = middleSize;
        seatEmojiCenterOffset = DateSongRoomUiControl.GUEST_PANEL_WIDTH / 2 + seatEmojiSize / 2
                + DateSongRoomUiControl.SEAT_AREA_MARGIN_TOP;
        this.compactMode = compactMode;
    }

    public void hide() {
        if (rootLayout != null) {
            rootLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only one emoji per seat user is kept. Any earlier one is torn down before the new image is
     * created and placed by isActive(): inside the seat container when true, at computed
     * coordinates in rootLayout otherwise.
     */
    public void showSeatEmoji(DateSeat seat, int emojiId, int resultCount, boolean close, boolean hasTwoReversed) {
        if (seat == null) {
            return;
        }

        // 新动画出现的时候，老动画结束
        for (DateEmojiPlay play : emojiPlays) {
            // The match uses the user id that addEmojiPlay stored through setDelay.
            if (seat.getUserId() == play.getDelay()) {
                WaitTimmer timer = play.getWaitTimer();
                if (timer != null) {
                    timer.reset();
                    waitTimers.remove(timer);
                }

                ImageView emojiView = play.getImageView();
                if (emojiView != null) {
                    // The old view may sit in rootLayout or in any seat container, so it is
                    // removed from all of them; removeView on a group that does not hold the view
                    // does nothing.
                    rootLayout.removeView(emojiView);
                    // 表情界面在座位上的位置
                    if (fixedSeatView != null) {
                        ViewGroup seatView = fixedSeatView.findViewById(R.id.emoji_container);
                        if (seatView != null) {
                            seatView.removeView(emojiView);
                        }
                    }
                    if (seatRecycler != null) {
                        // Only rows currently attached to the RecyclerView are searched.
                        for (int i = 0; i < seatRecycler.getChildCount(); i++) {
                            View child = seatRecycler.getChildAt(i);
                            if (child != null) {
                                ViewGroup seatView = child.findViewById(R.id.emoji_container);
                                if (seatView != null) {
                                    seatView.removeView(emojiView);
                                }
                            }
                        }
                    }
                }
                play.reset();
                emojiPlays.remove(play);
                // Leaving the loop right after emojiPlays.remove avoids continuing iteration over
                // a list changed during the for-each.
                break;
            }
        }

        // 当前显示座位的布局容器
        ViewGroup seatView = null;
        // When active, the emoji goes inside the seat's own container so it moves with the seat as
        // the list scrolls.
        if (isActive()) {
            if (seat.isLocked()) {
                if (fixedSeatView != null) {
                    seatView = fixedSeatView.findViewById(R.id.emoji_container);
                }
            } else {
                if (seatRecycler != null) {
                    // Uses the attached row at adapter position seatType. If there is none, seatView
                    // stays null, the view is never attached, and the play still runs on it.
                    RecyclerView.ViewHolder holder = seatRecycler.findViewHolderForAdapterPosition(seat.seatType);
                    View child = holder != null ? holder.itemView : null;
                    if (child != null) {
                        seatView = child.findViewById(R.id.emoji_container);
                    }
                }
            }
        }

        ImageView emojiView = new ImageView(context);
        ViewGroup.MarginLayoutParams mlp;
        if (isActive()) {
            // Inside a seat container the view carries no position; the container lays it out.
            mlp = new ViewGroup.MarginLayoutParams(Util.dpToPx2(44), Util.dpToPx2(44));
        } else {
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(seatIconSize, seatIconSize);
            // The special seat type is centred horizontally: leftMargin = (screenWidth - 40dp) /
            // 2.
            if (seat.seatType == 2147483646) {
                rlp.leftMargin = (Global.screenWidth - seatIconSize) / 2;
            } else {
                // Margins centre the 40dp icon on the computed seat point, so for a seat centre x
                // of 200 px the leftMargin is 200 - seatIconSize / 2.
                rlp.leftMargin = calcSeatX(seat, close, hasTwoReversed) - seatIconSize / 2;
            }
            rlp.topMargin = calcSeatY(seat, close, hasTwoReversed) - seatIconSize / 2;
            mlp = rlp;
        }
        emojiView.setLayoutParams(mlp);
        // 添加表情显示
        if (isActive()) {
            // 放到座位上，随座位一起移动
            if (seatView != null) {
                seatView.addView(emojiView);
            }
        } else {
            // 放到根布局，不随座位移动
            rootLayout.addView(emojiView);
        }

        // 获取表情，添加表情播放
        DateEmoji emoji = DownloadAndZipManager.getInstance().getEmojiByResourceId(emojiId);
        // The lambda below needs an effectively final copy because seatView is reassigned above.
        final ViewGroup finalSeatView = seatView;
        // Only an emoji with a non-empty animation path gets a play.
        KKNullCheck.ifNotNull(emoji)
                .filter(dateEmoji -> !TextUtils.isEmpty(dateEmoji.getAnimationPath()))
                .ifPresent(dateEmoji -> addEmojiPlay(seat, emojiView, finalSeatView, emoji, resultCount, dateEmoji));
    }

    /**
     * Builds the count as images: a prefix image at index 0, then one image per character at index
     * i + 1. For 52 the group receives prefix, 5, 2.
     */
    private void addNumberViews(LinearLayout numberGroup, int number) {
        String numStr = String.valueOf(number);

        ImageView zeroImageView;
        zeroImageView = new ImageView(context);
        zeroImageView.setBackgroundResource(R.drawable.gift_count_prefix);
        numberGroup.addView(zeroImageView, 0);

        for (int i = 0; i < numStr.length(); i++) {
            char c = numStr.charAt(i);
            ImageView numView = new ImageView(context);
            switch (c) {
                case '0':
                    numView.setBackgroundResource(R.drawable.gift_count_0);
                    numberGroup.addView(numView, i + 1);
                    break;
                case '1':
                    numView.setBackgroundResource(R.drawable.gift_count_1);
                    numberGroup.addView(numView, i + 1);
                    break;
                case '2':
                    numView.setBackgroundResource(R.drawable.gift_count_2);
                    numberGroup.addView(numView, i + 1);
                    break;
                case '3':
                    numView.setBackgroundResource(R.drawable.gift_count_3);
                    numberGroup.addView(numView, i + 1);
                    break;
                case '4':
                    numView.setBackgroundResource(R.drawable.gift_count_4);
                    numberGroup.addView(numView, i + 1);
                    break;
                case '5':
                    numView.setBackgroundResource(R.drawable.gift_count_5);
                    numberGroup.addView(numView, i + 1);
                    break;
                case '6':
                    numView.setBackgroundResource(R.drawable.gift_count_6);
                    numberGroup.addView(numView, i + 1);
                    break;
                case '7':
                    numView.setBackgroundResource(R.drawable.gift_count_7);
                    numberGroup.addView(numView, i + 1);
                    break;
                case '8':
                    numView.setBackgroundResource(R.drawable.gift_count_8);
                    numberGroup.addView(numView, i + 1);
                    break;
                case '9':
                    numView.setBackgroundResource(R.drawable.gift_count_9);
                    numberGroup.addView(numView, i + 1);
                    break;
            }
        }
    }

    /**
     * Returns the centre x, in pixels, of a seat inside rootLayout. Checks run in order: special
     * types, locked, close, hasTwoReversed, then the default four-column grid, so close takes
     * precedence over hasTwoReversed for unlocked seats.
     */
    protected int calcSeatX(DateSeat seat, boolean close, boolean hasTwoReversed) {
        if (seat == null) {
            return 0;
        }

        // 特殊座位类型
        if (seat.seatType == 2147483646) {
            return Global.screenWidth / 2;
        }
        if (seat.seatType == 2147483645) {
            return Util.dpToPx2(31);
        }

        if (seat.isLocked()) {
            if (hasTwoReversed) {
                return Util.dpToPx2(44) / 2;
            } else {
                // compactMode only matters here, for a locked seat outside the hasTwoReversed
                // layout.
                if (this.compactMode) {
                    return Util.dpToPx2(124);
                } else {
                    return Global.screenWidth / 2 - Util.dpToPx2(12) - Util.dpToPx2(110) / 2;
                }
            }
        }
        // Columns 0 and 1 sit at the left edge; columns 2 and 3 are pushed to the right edge. With
        // seat size S, seatType 6 gives 2S + S/2 + (screenWidth - 4S), and seatType 1 gives S +
        // S/2.
        if (close) {
            if (seat.seatType % 4 < 2) {
                return (seat.seatType % 4) * DateSeat.getDefaultSeatSize() + DateSeat.getDefaultSeatSize() / 2;
            } else {
                return (seat.seatType % 4) * DateSeat.getDefaultSeatSize() + DateSeat.getDefaultSeatSize() / 2
                            + (Global.screenWidth - DateSeat.getDefaultSeatSize() * 4);
            }
        }

        if (hasTwoReversed) {
            // Seats sit in one 44dp-wide row starting one slot in. seatType 0 gives 66dp minus
            // scrollOffset, so the point follows the scrolled list.
            return Util.dpToPx2(44) * (seat.seatType + 1) + Util.dpToPx2(44) / 2 - scrollOffset;
        }

        // seatType 5 is column 1, giving quarterScreenWidth * 1.5.
        return seat.seatType % 4 * DateSeat.quarterScreenWidth + DateSeat.quarterScreenWidth / 2;
    }

    // 发送礼物之后的礼物动画执行
    public void playGiftAnimation(DateSeat startSeat, DateSeat endSeat, int animType, int giftId,
                                  int giftCount, boolean close, boolean hasTwoReversed) {
        if (startSeat == null || endSeat == null) {
            return;
        }
        // Inflating with rootLayout as parent but not attached gives the view layout params
        // generated by rootLayout, which the MarginLayoutParams cast below relies on.
        View rankView = LayoutInflater.from(context).inflate(R.layout.date_song_gift_play_item, rootLayout, false);
        // Pivot at the centre of the gift item so scaling grows and shrinks around its middle.
        rankView.setPivotX(giftViewWidth / 2f);
        rankView.setPivotY(giftViewHeight / 2f);
        ImageView giftView = rankView.findViewById(R.id.gift_icon);
        LinearLayout numberGroup = rankView.findViewById(R.id.gift_count_layout);
        addNumberViews(numberGroup, giftCount);

        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) rankView.getLayoutParams();
        // The item is centred on the start seat's point, using its margins.
        if (startSeat.seatType == 2147483646) {
            mlp.leftMargin = Global.screenWidth / 2 - giftViewWidth / 2;
        } else if (startSeat.seatType == 2147483645) {
            mlp.leftMargin = calcSeatX(startSeat, close, hasTwoReversed) - giftViewWidth / 2;
        } else {
            mlp.leftMargin = calcSeatX(startSeat, close, hasTwoReversed) - giftViewWidth / 2;
        }
        mlp.topMargin = calcSeatY(startSeat, close, hasTwoReversed) - giftViewHeight / 2;
        rankView.setLayoutParams(mlp);

        GlideUtil.loadImageSimple(context, giftViewWidth, giftViewHeight, GiftDataManager.getInstance().getGiftIconUrl(giftId), giftView);
        rootLayout.addView(rankView);

        // Appear phase, 208 ms: scale 0 → 0.9 → 0.7.
        ObjectAnimator appearX = ObjectAnimator.ofFloat(rankView, View.SCALE_X, 0f, 0.9f, 0.7f);
        appearX.setInterpolator(new LinearInterpolator());
        appearX.setDuration(208);
        ObjectAnimator appearY = ObjectAnimator.ofFloat(rankView, View.SCALE_Y, 0f, 0.9f, 0.7f);
        appearY.setInterpolator(new LinearInterpolator());
        appearY.setDuration(208);

        AnimatorSet appearSet = new AnimatorSet();
        appearSet.play(appearX).with(appearY);

        // 移动动画和缩放动画
        ObjectAnimator moveXAnimator = AnimatorFactory.createTranslationXAnimator(rankView, 1416, 0,
                halfScreenWidth - calcSeatX(startSeat, close, hasTwoReversed), calcSeatX(endSeat, close, hasTwoReversed) - calcSeatX(startSeat, close, hasTwoReversed));
        // Values are offsets from the start position: 0, then the midpoint (halfScreenWidth,
        // giftAnimationEndY) minus the start, then the end seat minus the start. With start x 100,
        // end x 500 and halfScreenWidth 540, the x values are 0, 440, 400.
        ObjectAnimator moveYAnimator = AnimatorFactory.createTranslationYAnimator(rankView, 1416, 0,
                giftAnimationEndY - calcSeatY(startSeat, close, hasTwoReversed), calcSeatY(endSeat, close, hasTwoReversed) - calcSeatY(startSeat, close, hasTwoReversed));
        // Scale starts at 0.7, where the appear phase ended, so there is no jump; it peaks at 1
        // and ends at 0.65.
        ObjectAnimator moveXScale = ObjectAnimator.ofFloat(rankView, View.SCALE_X, 0.7f, 1f, 0.65f);
        moveXScale.setDuration(1416);
        ObjectAnimator moveYScale = ObjectAnimator.ofFloat(rankView, View.SCALE_Y, 0.7f, 1f, 0.65f);
        moveYScale.setDuration(1416);
        AnimatorSet moveAnimator = new AnimatorSet();
        moveAnimator.play(moveXAnimator).with(moveYAnimator)
                .with(moveXScale).with(moveYScale);

        // Starts at 0.65 to continue from the end of the move phase.
        ObjectAnimator disappearX = ObjectAnimator.ofFloat(rankView, View.SCALE_X, 0.65f, 0.8f, 0f);
        disappearX.setInterpolator(new LinearInterpolator());
        disappearX.setDuration(668);
        ObjectAnimator disappearY = ObjectAnimator.ofFloat(rankView, View.SCALE_Y, 0.65f, 0.8f, 0f);
        disappearY.setInterpolator(new LinearInterpolator());
        disappearY.setDuration(668);

        AnimatorSet disappearSet = new AnimatorSet();
        disappearSet.play(disappearX).with(disappearY);

        // Appear, then move, then disappear: 208 + 1416 + 668 = 2292 ms in total, and the listener
        // fires after the last phase.
        AnimatorSet arriveAnimator = new AnimatorSet();
        arriveAnimator.play(moveAnimator).after(appearSet);
        AnimatorSet endAnimator = new AnimatorSet();
        endAnimator.play(arriveAnimator).before(disappearSet);
        endAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animType == 5) {
                    rootLayout.removeView(rankView);
                } else if (animType == 6) {
                    // The disappear phase left the scale at 0, so it is restored before the
                    // follow-up animation plays on the icon.
                    rankView.setAlpha(1f);
                    rankView.setScaleX(1f);
                    rankView.setScaleY(1f);
                    DateEmojiPlay play = new DateEmojiPlay();
                    play.setEndListener(new DateEmojiPlay.EmojiEndListenerAdapter() {
                        @Override
                        public void onEmojiEnd() {
                            rootLayout.removeView(rankView);
                            emojiPlays.remove(play);
                        }
                    });
                    play.play(giftView, GiftDataManager.getInstance().getPlayUrl(giftId));
                    // Tracked in emojiPlays so clearAll can reset it; the end listener removes the
                    // item and the play.
                    emojiPlays.add(play);
                } else {
                    rootLayout.removeView(rankView);
                    if (endCallback != null) {
                        endCallback.invoke();
                    }
                }
            }
        });
        endAnimator.start();
        // Tracked so clearAll can cancel it along with its listeners.
        runningAnimators.add(endAnimator);
    }

    /**
     * Room info changes do not affect this layer; the override does nothing.
     */
    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {

    }
}
