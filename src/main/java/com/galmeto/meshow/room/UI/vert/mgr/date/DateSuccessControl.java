/*
 * Plays the pairing-success effect for two date seats on top of a container view. showSuccess
 * fills one inflated layout with both seats' avatars, numbers, names and sex-based colors, and
 * adds it to the container. It pops the avatars in with staggered scale animations and starts an
 * APNG effect through DateEmojiPlay; when that effect ends, the layout is removed again. A
 * WaitTimmer then reveals the seat backgrounds and chains showAnimatedText so the characters 牵, 手,
 * 成, 功 pop in one after another. Running animator sets are kept in a shared list so a new run or
 * release can cancel them, and release undoes everything a run started.
 */
package com.galmeto.meshow.room.UI.vert.mgr.date;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.util.DownloadAndZipManager;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.DateVertFragment;
import com.galmeto.meshow.room.struct.DateEmojiPlay;
import com.galmeto.meshow.room.util.WaitTimmer;

import java.util.ArrayList;
import java.util.List;

/**
 * 配对成功特效控制
 */
public class DateSuccessControl {

    private Context context;
    private ViewGroup container;

    /**
     * Inflated once in the constructor with attachToRoot false; every run adds it to the container
     * and removes it again rather than recreating it.
     */
    private View rootView;

    /**
     * Holds one TextView per popped character; it is emptied during each run and on release.
     */
    private LinearLayout textContainer;

    /**
     * Views for the first seat of the pair; the seat1 group below mirrors them for the second
     * seat.
     */
    private CircleImageView seatAvatar;
    private TextView seatNumber;
    private View nameLayout;
    private TextView nickName;
    private View seatBackground;

    private CircleImageView seat1Avatar;
    private TextView seat1Number;
    private TextView seat1NickName;
    private View seat1NameLayout;
    private View seat1Background;

    private ImageView emojiView;

    /**
     * Animator sets that may still be running, so cancelAnimators can stop them; sets made by
     * showAnimatedText take themselves out when they end.
     */
    private List<Animator> animators;

    /**
     * A new instance is created for every run, and the previous one is reset first.
     */
    private WaitTimmer timeUpTimer;
    private WaitTimmer extraTimer;

    /**
     * Player of the latest run, kept so a still-running effect can be reset before the next run or
     * on release.
     */
    private DateEmojiPlay emojiPlay;

    /**
     * Looks up every view once and hides both seat backgrounds, which stay hidden until the timer
     * of a run fires.
     */
    public DateSuccessControl(Context context, ViewGroup container, DateVertFragment vertFragment) {
        this.context = context;
        this.container = container;
        rootView = LayoutInflater.from(context).inflate(R.layout.date_success_layout, container, false);
        textContainer = rootView.findViewById(R.id.text_container);

        seatAvatar = rootView.findViewById(R.id.seat_avatar);
        seatAvatar.setBorderWidth(0);
        seatNumber = rootView.findViewById(R.id.seat_number);
        nameLayout = rootView.findViewById(R.id.name_layout);
        nickName = rootView.findViewById(R.id.nick_name);
        seatBackground = rootView.findViewById(R.id.seat_background);
        seatBackground.setVisibility(View.GONE);

        seat1Avatar = rootView.findViewById(R.id.seat1_avatar);
        seat1Avatar.setBorderWidth(0);
        seat1Number = rootView.findViewById(R.id.seat1_number);
        seat1NickName = rootView.findViewById(R.id.seat1_nick_name);
        seat1NameLayout = rootView.findViewById(R.id.seat1_name_layout);
        seat1Background = rootView.findViewById(R.id.seat1_background);
        seat1Background.setVisibility(View.GONE);

        emojiView = rootView.findViewById(R.id.emoji_view);

        animators = new ArrayList<>();

        //调整特效view的宽高
        int margin = Util.dp2px(25);
        // The emoji view must sit in an AbsoluteLayout, or this cast throws.
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) emojiView.getLayoutParams();
        lp.width = (int) (Global.screenWidth + margin);
        // The extra height is the margin scaled by 16/9, so the enlargement keeps a 9:16 shape: if
        // dp2px(25) returns 75, width grows by 75 and height by about 133.33, truncated by the int
        // cast.
        lp.height = (int) (Global.screenHeight + margin / (9f / 16f));
        emojiView.setLayoutParams(lp);
    }

    /**
     * Shrinks both avatars to nothing so they stay hidden during the start delays of their pop-in
     * animations.
     */
    private void resetAvatarScale() {
        seatAvatar.setScaleX(0f);
        seatAvatar.setScaleY(0f);
        seat1Avatar.setScaleX(0f);
        seat1Avatar.setScaleY(0f);
    }

    /**
     * Appends one large pink bold character and pops it in, scaling from 0 up to 1.3 and back to 1
     * over 200 ms. Only onAnimationEnd of the given listener is forwarded, which is how the caller
     * chains the next character.
     */
    private void showAnimatedText(String str, Animator.AnimatorListener listener) {
        TextView textView = new TextView(context);
        textView.setTextSize(50);
        textView.setTextColor(Color.parseColor("#FF3684"));
        textView.getPaint().setFakeBoldText(true);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setText(str);
        textView.setLayoutParams(lp);
        // Text views accumulate in the container, so each character lands beside the previous one
        // until the container is emptied.
        textContainer.addView(textView);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(textView,
                View.SCALE_X,
                0f, 1.3f, 1f);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(textView,
                View.SCALE_Y,
                0f, 1.3f, 1f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(200);
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animators.remove(animation);
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });
        animatorSet.start();
        animators.add(animatorSet);
    }

    /**
     * Needs both seats and an APNG path for effectId. If either seat is null or the path is empty,
     * the method returns before touching anything, so a previous run keeps playing.
     */
    public void showSuccess(DateSeat seat, DateSeat seat1, int effectId) {
        if (seat == null || seat1 == null) {
            return;
        }

        String apngPath = DownloadAndZipManager.getInstance().getApngPath(effectId);
        Log.i("DateSuccessControl", "apngPath => " + apngPath);
        if (TextUtils.isEmpty(apngPath)) {
            return;
        }

        if (emojiPlay != null  && emojiPlay.isRunning()) {
            //移除正在播放的牵手动画
            Log.i("DateSuccessControl", "移除正在播的牵手动画");
            emojiPlay.reset();
        }

        // A view can have only one parent, so taking the root out first lets the addView below
        // succeed when a previous run left it attached; removing a view that is not a child does
        // nothing.
        container.removeView(rootView);

        // The timer and character chain of an earlier run are stopped so they add no text here.
        if (timeUpTimer != null) {
            timeUpTimer.reset();
        }
        // Stops the avatar and text animators of the earlier run; their listeners are dropped
        // first so canceling cannot start a next character.
        cancelAnimators();

        // Sex 1 picks the male background and number color; every other value falls to the female
        // style.
        if (seat.getSex() == 1) {
            seatBackground.setBackgroundResource(R.drawable.date_seat_bg_male);
            seatNumber.setTextColor(context.getResources().getColor(R.color.date_seat_number_male));
        } else {
            seatBackground.setBackgroundResource(R.drawable.date_seat_bg_female);
            seatNumber.setTextColor(context.getResources().getColor(R.color.date_seat_number_female));
        }

        if (seat1.getSex() == 1) {
            seat1Background.setBackgroundResource(R.drawable.date_seat_bg_male);
            seat1Number.setTextColor(context.getResources().getColor(R.color.date_seat_number_male));
        } else {
            seat1Background.setBackgroundResource(R.drawable.date_seat_bg_female);
            seat1Number.setTextColor(context.getResources().getColor(R.color.date_seat_number_female));
        }

        // Both backgrounds stay hidden until the timer fires, even if a previous run had shown
        // them.
        seat1Background.setVisibility(View.GONE);
        seatBackground.setVisibility(View.GONE);

        emojiView.setVisibility(View.VISIBLE);
        resetAvatarScale();

        container.addView(rootView);

        // The first avatar starts after 320 ms and the second after 500 ms. Each overshoots to 1.5
        // and settles at 1 within 300 ms, so they finish at 620 ms and 800 ms.
        ObjectAnimator scaleSx = ObjectAnimator.ofFloat(seatAvatar,
                View.SCALE_X,
                0f, 1.5f, 1f);
        scaleSx.setDuration(300);

        ObjectAnimator scaleSy = ObjectAnimator.ofFloat(seatAvatar,
                View.SCALE_Y,
                0f, 1.5f, 1f);
        scaleSy.setDuration(300);

        AnimatorSet animatorSetSeat = new AnimatorSet();
        animatorSetSeat.play(scaleSx).with(scaleSy);
        animatorSetSeat.setStartDelay(320);
        animatorSetSeat.start();
        animators.add(animatorSetSeat);

        ObjectAnimator scaleSx1 = ObjectAnimator.ofFloat(seat1Avatar,
                View.SCALE_X,
                0f, 1.5f, 1f);
        scaleSx1.setDuration(300);

        ObjectAnimator scaleSy1 = ObjectAnimator.ofFloat(seat1Avatar,
                View.SCALE_Y,
                0f, 1.5f, 1f);
        scaleSy1.setDuration(300);

        AnimatorSet animatorSetSeat1 = new AnimatorSet();
        animatorSetSeat1.play(scaleSx1).with(scaleSy1);
        animatorSetSeat1.setStartDelay(500);
        animatorSetSeat1.start();
        animators.add(animatorSetSeat1);

        GlideUtil.loadImageSized(context, seat.getSex(), Util.dp2px(60), seat.getPortraitUrl(), seatAvatar);
        // A sponsor seat shows the sponsor label instead of a number; other seats show a one-based
        // number, so seatIndex 0 reads 1.
        if (SponsorModel.isSponsorSeat(seat.seatIndex)) {
            seatNumber.setText(R.string.date_sponsor);
        } else {
            seatNumber.setText("" + (seat.seatIndex + 1));
        }
        nameLayout.setVisibility(View.VISIBLE);
        nickName.setText(seat.getNickName());

        GlideUtil.loadImageSized(context, seat1.getSex(), Util.dp2px(60), seat1.getPortraitUrl(), seat1Avatar);
        if (SponsorModel.isSponsorSeat(seat1.seatIndex)) {
            seat1Number.setText(R.string.date_sponsor);
        } else {
            seat1Number.setText("" + (seat1.seatIndex + 1));
        }
        seat1NameLayout.setVisibility(View.VISIBLE);
        seat1NickName.setText(seat1.getNickName());


        // A fresh player per run. When the APNG ends, the image is dropped and the whole layout
        // leaves the container, so the text is only visible while the effect plays.
        emojiPlay = new DateEmojiPlay();
        emojiPlay.setDelay(0);
        emojiPlay.play(emojiView, apngPath);
        emojiPlay.setEndListener(new DateEmojiPlay.EmojiEndListenerAdapter() {
            @Override
            public void onEmojiEnd() {
                emojiView.setImageDrawable(null);
                container.removeView(rootView);
            }
        });


        // When the WaitTimmer built with 2600 times up, the backgrounds appear and the characters
        // follow. Each nested listener starts the next character only after the previous pop-in
        // ended, so the four take about 800 ms together, and the last listener does nothing.
        timeUpTimer = new WaitTimmer(2600);
        timeUpTimer.setTimeUpListener(new WaitTimmer.ITimeUpListener() {
            @Override
            public void onTimeUp() {
                seatBackground.setVisibility(View.VISIBLE);
                seat1Background.setVisibility(View.VISIBLE);

                showAnimatedText("牵", new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        showAnimatedText("手", new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                showAnimatedText("成", new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        showAnimatedText("功", new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {

                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });

        timeUpTimer.startWait();

        // Leaves the container empty for the characters this run's timer adds.
        textContainer.removeAllViews();
    }

    /**
     * Stops the player and timers, detaches the layout, drops the characters and cancels the
     * animators. Each step is guarded, so it can run before any showSuccess or more than once.
     */
    public void release() {
        if (emojiPlay != null) {
            emojiPlay.reset();
        }

        if (timeUpTimer != null) {
            timeUpTimer.reset();
        }

        if (extraTimer != null) {
            extraTimer.reset();
        }

        if (rootView != null) {
            container.removeView(rootView);
        }

        if (textContainer != null) {
            textContainer.removeAllViews();
        }

        cancelAnimators();
    }

    /**
     * Listeners are removed before cancel because cancel reports the end to them. The
     * showAnimatedText listener would then remove items from the list being iterated and start the
     * next character.
     */
    private void cancelAnimators() {
        for (Animator animator : animators) {
            animator.removeAllListeners();
            animator.cancel();
        }
        animators.clear();
    }

}
