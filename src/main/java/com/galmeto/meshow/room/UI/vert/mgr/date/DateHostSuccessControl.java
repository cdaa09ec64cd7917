/*
 * Plays a two-seat celebration overlay. show() fills a left and a right seat card from two
 * DateSeat values, pops both avatars in with staggered scale animations, starts an APNG effect in
 * a full-screen image view, and after a timer spells out four characters one after another. The
 * overlay is attached to the container on each show() and detached when the effect's end listener
 * fires or when release() runs. Animators started here are kept in a shared list, so a later
 * show() or release() can cancel any that are still running before the views are reused.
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
import com.galmeto.meshow.room.struct.DateEmojiPlay;
import com.galmeto.meshow.room.util.WaitTimmer;

import java.util.ArrayList;
import java.util.List;

public class DateHostSuccessControl {
    /**
     * Animators that cancelAnimators() may still need to stop; character animations take
     * themselves out when they end, but the avatar sets stay listed until the next cancel.
     */
    private List<Animator> animators;
    private Context context;
    private ViewGroup container;

    private View rootView;
    private LinearLayout effectLayout;
    private CircleImageView leftAvatar;
    private TextView leftIndex;
    private View leftBadge;
    private TextView leftNickname;
    private View leftBackground;
    private CircleImageView rightAvatar;
    private TextView rightIndex;
    private TextView rightNickname;
    private View rightBadge;
    private View rightBackground;
    private ImageView emojiView;

    private DateEmojiPlay emojiPlay;
    /**
     * Only reset in release(); nothing in this class assigns it.
     */
    private WaitTimmer waitTimer;
    /**
     * Delays the character row until after the avatars; replaced on each show() after the old one
     * is reset.
     */
    private WaitTimmer timeUpTimer;

    public DateHostSuccessControl(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;

        // inflate root view
        rootView = LayoutInflater.from(context).inflate(R.layout.date_host_success, container, false);
        effectLayout = rootView.findViewById(R.id.effect_layout);

        leftAvatar = rootView.findViewById(R.id.left_avatar);
        leftAvatar.setBorderWidth(0);
        leftIndex = rootView.findViewById(R.id.left_index);
        leftBadge = rootView.findViewById(R.id.left_badge);
        leftNickname = rootView.findViewById(R.id.left_nickname);
        leftBackground = rootView.findViewById(R.id.left_background);
        leftBackground.setVisibility(View.GONE);


        rightAvatar = rootView.findViewById(R.id.right_avatar);
        rightAvatar.setBorderWidth(0);
        rightIndex = rootView.findViewById(R.id.right_index);
        rightNickname = rootView.findViewById(R.id.right_nickname);
        rightBadge = rootView.findViewById(R.id.right_badge);
        rightBackground = rootView.findViewById(R.id.right_background);
        rightBackground.setVisibility(View.GONE);

        emojiView = rootView.findViewById(R.id.emoji_view);

        animators = new ArrayList<>();

        // auto fit screen
        int leftPading = Util.dp2px(25);
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) emojiView.getLayoutParams();
        lp.width = Global.screenWidth + leftPading;
        lp.height = (int) (Global.screenHeight + leftPading / (9f / 16));
        emojiView.setLayoutParams(lp);
    }

    /**
     * Adds one large bold character to the effect row and scales it 0 → 1.3 → 1 over 200. The
     * listener passed in is called when that scale ends, which lets show() chain the characters
     * one after another.
     */
    private void showCharacter(String character, Animator.AnimatorListener animatorListener) {
        TextView textView = new TextView(context);
        textView.setTextSize(50);
        textView.setTextColor(Color.parseColor("#FF3684"));
        textView.getPaint().setFakeBoldText(true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        );
        textView.setText(character);
        textView.setLayoutParams(params);
        effectLayout.addView(textView);

        ObjectAnimator character1X = ObjectAnimator.ofFloat(textView, View.SCALE_X, 0, 1.3f, 1);
        ObjectAnimator character1Y = ObjectAnimator.ofFloat(textView, View.SCALE_Y, 0, 1.3f, 1);

        AnimatorSet character1Set = new AnimatorSet();
        character1Set.setDuration(200);
        character1Set.play(character1X).with(character1Y);
        character1Set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The set takes itself out of the tracking list first, so a finished animation is
                // never cancelled later.
                animators.remove(animation);
                if (animatorListener != null) {
                    animatorListener.onAnimationEnd(animation);
                }
            }
        });
        character1Set.start();

        animators.add(character1Set);
    }

    /**
     * Avatars start at scale 0, so they stay hidden until their delayed scale-in animations begin.
     */
    private void resetScale() {
        leftAvatar.setScaleX(0);
        leftAvatar.setScaleY(0);
        rightAvatar.setScaleX(0);
        rightAvatar.setScaleY(0);
    }


    /**
     * Returns without showing anything if either seat is null or the gift has no APNG path.
     * Otherwise it tears down any earlier run (effect, view, animators) before it builds a new
     * one, so calling it twice in a row restarts the overlay.
     */
    public void show(DateSeat seat0, DateSeat seat1, int giftId) {
        if (seat0 == null || seat1 == null)
            return;

        String localPath = DownloadAndZipManager.getInstance().getGiftResourcePath(giftId);
        String zipPath = Util.getApngPath(localPath);
        Log.d("DateSuccessControl", "apngPath => " + zipPath);
        if (TextUtils.isEmpty(zipPath))
            return;

        // 移除正在播放的牵手动画
        if (emojiPlay != null && emojiPlay.isRunning()) {
            Log.d("DateSuccessControl", "移除正在播的牵手动画");
            emojiPlay.reset();
        }
        
        // The root view must be detached before the addView below; adding a view that already has
        // a parent throws.
        container.removeView(rootView);

        cancelAnimators();

        // A sex value of 1 picks the male background and colour; any other value, 0 included,
        // falls back to the female look.
        if (seat0.getSex() == 1) {
            leftBackground.setBackgroundResource(R.drawable.date_seat_bg_male);
            leftIndex.setTextColor(context.getResources().getColor(R.color.date_male_color));
        } else {
            leftBackground.setBackgroundResource(R.drawable.date_seat_bg_female);
            leftIndex.setTextColor(context.getResources().getColor(R.color.date_female_color));
        }

        if (seat1.getSex() == 1) {
            rightBackground.setBackgroundResource(R.drawable.date_seat_bg_male);
            rightIndex.setTextColor(context.getResources().getColor(R.color.date_male_color));
        } else {
            rightBackground.setBackgroundResource(R.drawable.date_seat_bg_female);
            rightIndex.setTextColor(context.getResources().getColor(R.color.date_female_color));
        }

        rightBackground.setVisibility(View.GONE);
        leftBackground.setVisibility(View.GONE);
        emojiView.setVisibility(View.VISIBLE);

        resetScale();
        container.addView(rootView);

        // Each avatar grows 0 → 1.5 → 1 over 300. The left one starts after 320 and the right one
        // after 500, so they pop in one after the other.
        ObjectAnimator leftAvatarX = ObjectAnimator.ofFloat(leftAvatar, View.SCALE_X, 0, 1.5f, 1);
        leftAvatarX.setDuration(300);
        ObjectAnimator leftAvatarY = ObjectAnimator.ofFloat(leftAvatar, View.SCALE_Y, 0, 1.5f, 1);
        leftAvatarY.setDuration(300);

        AnimatorSet leftAvatarSet = new AnimatorSet();
        leftAvatarSet.play(leftAvatarX).with(leftAvatarY);
        leftAvatarSet.setStartDelay(320);
        leftAvatarSet.start();
        animators.add(leftAvatarSet);

        ObjectAnimator rightAvatarX = ObjectAnimator.ofFloat(rightAvatar, View.SCALE_X, 0, 1.5f, 1);
        rightAvatarX.setDuration(300);
        ObjectAnimator rightAvatarY = ObjectAnimator.ofFloat(rightAvatar, View.SCALE_Y, 0, 1.5f, 1);
        rightAvatarY.setDuration(300);

        AnimatorSet rightAvatarSet = new AnimatorSet();
        rightAvatarSet.play(rightAvatarX).with(rightAvatarY);
        rightAvatarSet.setStartDelay(500);
        rightAvatarSet.start();
        animators.add(rightAvatarSet);

        // seat 0
        GlideUtil.loadImageSized(context, seat0.getSex(), Util.dp2px(60),
                seat0.getPortraitUrl(), leftAvatar);

        // The sponsor label replaces the seat number only when this user is the sponsor and a
        // sponsor is present; otherwise the seat number is shown.
        if (SponsorModel.isSponsor(seat0.getUserId()) && SponsorModel.hasSponsor()) {
            leftIndex.setText(R.string.date_sponsor);
        } else {
            // The integer addition runs before the string concatenation, so seatIndex 0 is shown
            // as "1".
            leftIndex.setText(seat0.seatIndex + 1 + "");
        }

        leftBadge.setVisibility(View.VISIBLE);
        leftNickname.setText(seat0.getNickName());

        // seat 1
        GlideUtil.loadImageSized(context, seat1.getSex(), Util.dp2px(60),
                seat1.getPortraitUrl(), rightAvatar);

        if (SponsorModel.isSponsor(seat1.getUserId()) && SponsorModel.hasSponsor()) {
            rightIndex.setText(R.string.date_sponsor);
        } else {
            rightIndex.setText(seat1.seatIndex + 1 + "");
        }

        rightBadge.setVisibility(View.VISIBLE);
        rightNickname.setText(seat1.getNickName());


        emojiPlay = new DateEmojiPlay();
        emojiPlay.setDelay(0);
        emojiPlay.play(emojiView, zipPath);
        // When the effect finishes, the whole overlay leaves the container, character row
        // included.
        emojiPlay.setEndListener(new DateEmojiPlay.EmojiEndListenerAdapter() {
            @Override
            public void onEmojiEnd() {
                container.removeView(rootView);
            }
        });

        if (timeUpTimer != null)
            timeUpTimer.reset();
        // The wait is the sum 800 + 1000 + 800 = 2600. When it ends, both seat backgrounds appear
        // and the four characters are shown in turn, each one started from the end callback of the
        // one before.
        timeUpTimer = new WaitTimmer( 800 + 1000 + 800);
        timeUpTimer.setTimeUpListener(new WaitTimmer.ITimeUpListener() {
            @Override
            public void onTimeUp() {
                leftBackground.setVisibility(View.VISIBLE);
                rightBackground.setVisibility(View.VISIBLE);
                showCharacter("牵", new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        showCharacter("手", new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                showCharacter("成", new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        showCharacter("功", new AnimatorListenerAdapter() {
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

        // This clears characters left from an earlier run. The new ones are only added later, when
        // the timer fires.
        effectLayout.removeAllViews();
    }

    /**
     * Stops the effect and both timers, detaches the overlay, empties the character row, and
     * cancels the tracked animators. It can be called even if show() never ran.
     */
    public void release() {
        if (emojiPlay != null)
            emojiPlay.reset();

        if (timeUpTimer != null)
            timeUpTimer.reset();

        if (waitTimer != null)
            waitTimer.reset();

        if (rootView != null)
            container.removeView(rootView);

        if (effectLayout != null)
            effectLayout.removeAllViews();

        cancelAnimators();
    }

    /**
     * Listeners are removed before cancel(). Cancelling fires onAnimationEnd, and the
     * showCharacter listener would then remove items from the list during this loop and start the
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
