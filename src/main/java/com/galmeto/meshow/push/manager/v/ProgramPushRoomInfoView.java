/*
 * Shows the host's avatar, user id and viewer count, and runs a banner that slides a name in from
 * the right, holds it for ten seconds and then slides it out to the left. bindView must run first,
 * because every other method writes to views it looks up. showNextActorName, hideChannelRunnable
 * and the root view's attach listener share the hidePending flag, so a pending hide outlasts a
 * detach and is scheduled again on reattach. Both slides animate channelInfoView's translationX
 * over 500 ms.
 */
package com.galmeto.meshow.push.manager.v;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.ViewUtil;
import com.galmeto.meshow.push.manager.PushRoomListener;
import com.galmeto.meshow.room.R;

public class ProgramPushRoomInfoView implements IPushRoomInfoView {
    TextView countView;
    TextView actorNameView;
    TextView subtitleView;
    ImageView avatarView;
    TextView userIdView;
    View actionView;
    View rootView;
    private boolean showing = false;
    RoomInfo roomInfo;
    private ObjectAnimator channelAnimator;
    private ObjectAnimator nextActorAnimator;
    private String nickName;
    View channelInfoView;
    PushRoomListener.PushRoomInfoClick clickListener;
    /**
     * True from the end of the slide-in until the hide runs or a new name starts; it tells the
     * attach listener that a hide must be scheduled again.
     */
    private boolean hidePending = false;
    private final Runnable hideChannelRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag is cleared before the slide-out starts, so a later reattach does not
            // schedule a second hide.
            hidePending = false;
            showChannelInfoAnimation();
        }
    };

    private void showChannelInfoAnimation() {
        // The slide-out starts at 11 dp, the resting x where the slide-in ends, so the banner
        // leaves from where it stopped.
        float type = ViewUtil.dpToPx(KKCommonApplication.getInstance(), 11.0f);
        float channelStatusWidth = ViewUtil.dpToPx(KKCommonApplication.getInstance(), 167.0f);
        // The banner travels 178 dp to the left in total, from +11 dp to -167 dp, within 500 ms.
        channelAnimator = ObjectAnimator.ofFloat(channelInfoView, "translationX", type, -channelStatusWidth);
        channelAnimator.setRepeatCount(0);
        channelAnimator.setDuration(500);

        channelAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The banner is hidden before it is moved, so its jump back to the right is not
                // seen; the next slide-in starts from that side anyway.
                channelInfoView.setVisibility(View.GONE);

                //动画结束恢复初始位置
                channelInfoView.setTranslationX(ViewUtil.getDisplayWidth(KKCommonApplication.getInstance()));
                Log.logDoTaskMsgIn("MeshowProgramRoomInfoView", "bug 7654 showChannelInfoAnimation 黄条结束 ");


            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        channelAnimator.start();
    }

    @Override
    public void setViewerCount(long viewerCount) {
        countView.setText(ResourceUtil.getStringFormatted(R.string.o880〇oo8, Util.formatNumberWithRounding(viewerCount)));
    }

    /**
     * This panel does not show a fan count, so the call has no effect.
     */
    @Override
    public void updateFansCount(int counts) {
    }

    @Override
    public void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
        // The gender icon is the placeholder while the portrait loads; with no URL the avatar is
        // cleared instead.
        int genderIconId = ResourceUtil.getGenderIconId(roomInfo.getSex());
        if (!TextUtils.isEmpty(roomInfo.getPortrait256Url())) {
            GlideUtil.loadImageWithConfig(avatarView, roomInfo.getPortrait256Url(), null, builder -> builder.setPlaceholderResId(genderIconId));
        } else {
            avatarView.setImageDrawable(null);
        }
        nickName = roomInfo.getNickName();
        userIdView.setText(String.valueOf(roomInfo.getUserId()));

    }

    @Override
    public void bindView(View view, PushRoomListener.PushRoomInfoClick clickListener) {
        this.clickListener = clickListener;
        rootView = view;
        actionView = view.findViewById(R.id.o8o〇〇O〇8O);
        avatarView = view.findViewById(R.id.oo〇8〇〇O);
        userIdView = view.findViewById(R.id.o〇O8O8);
        countView = view.findViewById(R.id.oO〇〇8〇O8);
        channelInfoView = view.findViewById(R.id.〇oO0o〇008);
        subtitleView = view.findViewById(R.id.〇O〇00);
        actorNameView = view.findViewById(R.id.O000o0);
        // Hide timers sit in channelInfoView's message queue, so they are dropped on detach and,
        // if a hide was still due, restarted with a full 10 s on reattach.
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Removing first keeps a repeated attach from leaving two hide callbacks queued.
                channelInfoView.removeCallbacks(hideChannelRunnable);
                if (hidePending) {
                    channelInfoView.postDelayed(hideChannelRunnable, 10000);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                channelInfoView.removeCallbacks(hideChannelRunnable);
            }
        });
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNextActorName("测试");
            }
        });
    }

    /**
     * Calling this again while a name is showing cancels the old hide and resets the flag before
     * the new slide starts, so only the latest name's 10 s timer runs.
     */
    public void showNextActorName(String name) {
        channelInfoView.removeCallbacks(hideChannelRunnable);
        hidePending = false;
        actorNameView.setText(name);
        // The slide starts offset by the full real screen width and settles at +11 dp, the value
        // the slide-out starts from.
        float width = ViewUtil.getRealWidth(KKCommonApplication.getInstance());
        nextActorAnimator = ObjectAnimator.ofFloat(channelInfoView, "translationX", width, Util.dpToPx2(11.0f));
        nextActorAnimator.setRepeatCount(0);
        nextActorAnimator.setDuration(500);

        nextActorAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The banner is made visible only when the slide starts, because the slide-out
                // leaves it GONE.
                channelInfoView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Log.logDoTaskMsgIn("MeshowProgramRoomInfoView", "bug 7654 showNextActorName start 开始动画 名字左移完");

                // Posted on the channel view so it runs on the UI thread.
                // A delay of 10000 ms keeps the name on screen for 10 s.
                hidePending = true;
                channelInfoView.postDelayed(hideChannelRunnable, 10000);

            }


            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        nextActorAnimator.start();
    }

}
