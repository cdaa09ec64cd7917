/*
 * Manages a program room's header: avatar, nickname, id, follow button, countdown and a sliding
 * next-actor banner. The name and follow button show either the room owner from bindRoomInfo or a
 * profile from setUserProfile. userId records whose identity is on screen, and the click handlers
 * compare it with the owner's id to choose what to pass on. After a profile is set or lockProfile
 * is called, room updates stop overwriting the name. The banner slides in through
 * showNextActorName, and a task posted on the handler slides it out later; release cancels this
 * chain.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.ViewUtil;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.MeshowProgramFragment;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

/**
 * initView must run before any other method, since it looks up every view field.
 */
public class MeshowProgramRoomInfoView implements IRoomInfoView {
    View rootView;

    /**
     * The profile from the last setUserProfile call, used by clicks when the user on screen is not
     * the room owner.
     */
    UserProfile currentProfile;

    private View roomInfoLayout;
    View channelInfoLayout;
    RoomListener.RoomInfoClick infoClickListener;
    ImageView avatarImage;
    TextView nickNameText;
    RoomInfo roomInfo;
    // 是否有profile
    private boolean hasProfile = false;

    // 房间昵称，重置房间信息时用于恢复显示
    private String nickName;
    TextView userIdText;
    // 关注
    TextView actionText;
    TextView audienceCountText;
    TextView subtitleText;
    TextView nextActorNameText;

    /**
     * Holds the owner's id after bindRoomInfo or resetRoomInfo, and the profile's id after
     * setUserProfile.
     */
    long userId;

    /**
     * Carries the delayed slide-out task; if it is null, the banner slides in but never leaves by
     * itself.
     */
    private BaseMeshowVertManager.KKHandlerNullCheck handler;

    // 锁定后不再用房间信息覆盖昵称
    private boolean profileLocked;

    public MeshowProgramRoomInfoView(BaseMeshowVertManager.KKHandlerNullCheck handlerNullCheck) {
        this.handler = handlerNullCheck;
    }

    @Override
    public void initView(View rootView, RoomListener.RoomInfoClick infoClick) {
        this.infoClickListener = infoClick;
        this.rootView = rootView;
        this.emptyView = rootView.findViewById(R.id.room_info_empty_view);
        this.roomInfoLayout = rootView.findViewById(R.id.room_info_layout);
        // The top margin equals the status bar height, so the header sits just below the status
        // bar.
        RelativeLayout.LayoutParams layoutRoomInfoLp = (RelativeLayout.LayoutParams) this.roomInfoLayout.getLayoutParams();
        layoutRoomInfoLp.topMargin = Global.statusBarHeight;
        this.roomInfoLayout.setLayoutParams(layoutRoomInfoLp);
        this.nickNameText = rootView.findViewById(R.id.nick_name_text);
        this.nickNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When someone other than the owner is shown and a profile exists, that profile is
                // opened; otherwise the room info is. The cast means infoClick must be a
                // MeshowProgRoomInfoClickListener, or the click throws ClassCastException.
                if (userId != roomInfo.getUserId() && null != currentProfile) {
                    ((MeshowProgramFragment.MeshowProgRoomInfoClickListener) infoClickListener).onProfileAvatarClick(currentProfile);
                } else {
                    ((MeshowProgramFragment.MeshowProgRoomInfoClickListener) infoClickListener).onProfileAvatarClick(roomInfo);
                }
            }
        });

        this.actionText = rootView.findViewById(R.id.follow_text);
        this.actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the owner when the owner is shown, and otherwise follows currentProfile.
                if(userId == roomInfo.getUserId()) {
                    ((MeshowProgramFragment.MeshowProgRoomInfoClickListener) infoClickListener).onProfileFollowClick(roomInfo);
                } else {
                    ((MeshowProgramFragment.MeshowProgRoomInfoClickListener) infoClickListener).onProfileFollowClick(currentProfile);
                }
            }
        });

        this.avatarImage = rootView.findViewById(R.id.avatar_image);
        this.userIdText = rootView.findViewById(R.id.user_id_text);
        this.audienceCountText = rootView.findViewById(R.id.countdown_text);
        this.channelInfoLayout = rootView.findViewById(R.id.channel_info_layout);
        this.subtitleText = rootView.findViewById(R.id.subtitle_text);
        this.nextActorNameText = rootView.findViewById(R.id.next_actor_name_text);

    }

    @Override
    public void bindRoomInfo(RoomInfo info) {
        this.roomInfo = info;
        ResourceUtil.getSexIconId(info.getSex());
        if (!TextUtils.isEmpty(info.getPortrait256Url()))
            GlideUtil.loadImage(this.avatarImage, info.getPortrait256Url(),
                    modifier -> modifier.setSize(50, 50));
        else
            this.avatarImage.setImageDrawable(null);

        nickName = info.getNickName();
        this.userIdText.setText(String.valueOf(info.getUserId()));

        // 已锁定或已有profile时，优先显示profile，不用房间信息覆盖
        if (!profileLocked && !hasProfile) {
            String sNickName = abbreviateNickName(info.getNickName());
            nickNameText.setText(sNickName);
            userId = roomInfo.getUserId();
            refreshActionVisibility(info.getUserId());
        }
    }

    /**
     * Restores the owner's name and follow button from the last bindRoomInfo, so it needs roomInfo
     * to be set. hasProfile stays true, so once a profile has been set, later bindRoomInfo calls
     * still leave the name alone.
     */
    public void resetRoomInfo() {
        // 房间被重置，解除锁定
        profileLocked = false;
        String sNickName = abbreviateNickName(nickName);
        nickNameText.setText(sNickName);
        userId = roomInfo.getUserId();
        refreshActionVisibility(roomInfo.getUserId());
    }

    /**
     * hasProfile is never set back to false within this instance.
     */
    public void setUserProfile(UserProfile userProfile) {
        hasProfile = true;
        currentProfile = userProfile;
        userId = userProfile.getUserId();
        String sNickName = abbreviateNickName(userProfile.getNickName());
        nickNameText.setText(sNickName);
        refreshActionVisibility(userProfile.getUserId());
    }

    /**
     * Because && binds tighter than ||, the button shows when the token is empty, or when the user
     * is neither followed nor the viewer. For example, a logged-in viewer with id 5 looking at id
     * 5 gets it hidden.
     */
    private void refreshActionVisibility(long userId) {
        // 未登录，或未关注且不是自己时显示关注选项
        if (TextUtils.isEmpty(MeshowSetting.getInstance().getToken())||
                !MeshowSetting.getInstance().hasInFollows(userId)&&MeshowSetting.getInstance().getUserId()!=userId) {
            refreshView();
        } else {
            // 隐藏关注按钮
            resetView();
        }
    }

    /**
     * With the follow button visible, the name has only a 14dp left margin; resetView also adds a
     * right margin. Global.density converts dp to pixels, so at density 3 the margin is 42px.
     */
    @Override
    public void refreshView() {
        this.actionText.setVisibility(View.VISIBLE);
        // 设置边距
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.nickNameText.getLayoutParams();
        lp.setMargins((int) (14 * Global.density), 0, 0, 0);
    }

    @Override
    public void resetView() {
        this.actionText.setVisibility(View.GONE);
        // 设置边距
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.nickNameText.getLayoutParams();
        lp.setMargins((int) (14 * Global.density), 0, (int) (14 * Global.density), 0);
    }

    /**
     * Returns "" for null or empty input. A name whose getTextLength exceeds 10 goes through
     * ellipsize with 4, and any other name is returned unchanged.
     */
    private String abbreviateNickName(String nickName) {
        if (TextUtils.isEmpty(nickName))
            return "";
        if (!TextUtils.isEmpty(nickName) && Util.getTextLength(nickName) > 10) {
            nickName = IChatMessage.MessageFormat.ellipsize(nickName, 4);
        }
        return nickName;
    }

    /**
     * Parks the banner off-screen at the display width and cancels both animators. Nulling
     * channelInfoTask makes a runnable that is already posted return without doing anything.
     */
    public void release() {
        this.channelInfoLayout.setVisibility(View.GONE);
        this.channelInfoLayout.setTranslationX(ViewUtil.getDisplayWidth(KKCommonApplication.getInstance()));

        if (nameSlideAnimator != null)
            nameSlideAnimator.cancel();
        channelInfoTask = null;

        if (channelAnimator != null) {
            this.channelAnimator.cancel();
            channelAnimator = null;
        }
    }

    @Override
    public void updateCountdown(long mils) {
        this.audienceCountText.setText(ResourceUtil.getStringFormatted(R.string.program_countdown, Util.formatCountdown(mils)));
    }

    private ObjectAnimator channelAnimator;

    /**
     * Slides the banner over 500ms from the real screen width to 11dp, then posts a task that
     * starts the slide-out 10 seconds later. Each call makes a new task, so only the latest one
     * passes the identity check.
     */
    public void showNextActorName(String nextActorName) {
        Log.logDoTaskMsgIn("MeshowProgramRoomInfoView", "bug 7654 showNextActorName start 开始动画 名字左移出来");
        this.nextActorNameText.setText(nextActorName);
        nameSlideAnimator = ObjectAnimator.ofFloat(channelInfoLayout, "translationX", new float[]{
                ViewUtil.getRealWidth(KKCommonApplication.getInstance()),
                Util.dip2px(11f)});
        nameSlideAnimator.setRepeatCount(0);
        nameSlideAnimator.setDuration(500);
        nameSlideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                channelInfoLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.logDoTaskMsgIn("MeshowProgramRoomInfoView",
                        "bug 7654 showNextActorName start 开始动画 名字左移完");
                if (null != handler) {
                    channelInfoTask = new Runnable() {
                        @Override
                        public void run() {
                            // A task that was superseded by a newer call, or cleared by release,
                            // stops here.
                            if (channelInfoTask != this)
                                return;
                            channelInfoTask = null;
                            showChannelInfo();
                        }
                    };
                    handler.postDelayed(channelInfoTask, 10000L);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        nameSlideAnimator.start();
    }

    private ObjectAnimator nameSlideAnimator;

    // 待执行的黄条动画任务，release后置空使其失效
    private Runnable channelInfoTask;


    /**
     * Moves the banner from 11dp to -167dp over 500ms. At the end it hides the banner and puts it
     * back at the display width, so the next slide-in starts off-screen.
     */
    private void showChannelInfo() {
        Log.logDoTaskMsgIn("MeshowProgramRoomInfoView", "bug 7654 showChannelInfoAnimation 黄条开始 ");
        channelAnimator = ObjectAnimator.ofFloat(channelInfoLayout, "translationX", new float[]{
                ViewUtil.dpToPx(KKCommonApplication.getInstance(), 11f),
                -ViewUtil.dpToPx(KKCommonApplication.getInstance(), 167f),
        });
        channelAnimator.setRepeatCount(0);
        channelAnimator.setDuration(500);
        channelAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                channelInfoLayout.setVisibility(View.GONE);
                channelInfoLayout.setTranslationX(ViewUtil.getDisplayWidth(KKCommonApplication.getInstance()));
                Log.logDoTaskMsgIn("MeshowProgramRoomInfoView", "bug 7654 showChannelInfoAnimation 黄条结束 ");

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        channelAnimator.start();

    }

    @Override
    public void onDestroy() {
        this.release();
    }

    /**
     * translationY is in pixels, so the animated value moves the header vertically by that many
     * pixels.
     */
    private void onSlideOutUpdate(ValueAnimator valueAnimator) {

        roomInfoLayout.setTranslationY((Float) valueAnimator.getAnimatedValue());
    }

    /**
     * Keeps bindRoomInfo from overwriting the name until resetRoomInfo clears the lock.
     */
    public void lockProfile() {
        profileLocked = true;
    }

    private void onSlideInUpdate(ValueAnimator valueAnimator) {
        roomInfoLayout.setTranslationY((Float) valueAnimator.getAnimatedValue());
    }

    /**
     * Brings the header down over 300ms from 500px above to baseTranslationY; slideOutRoomInfo
     * runs the reverse.
     */
    public void slideInRoomInfo() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(-500, baseTranslationY);
        valueAnimator.addUpdateListener(update -> onSlideInUpdate(update));
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }

    private float baseTranslationY;

    public void slideOutRoomInfo() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(baseTranslationY, -500);
        valueAnimator.addUpdateListener(update -> onSlideOutUpdate(update));
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }

    /**
     * Hides only the banner and shows the empty view; the header's own visibility is left
     * unchanged.
     */
    public void showPlaceholder() {
        this.channelInfoLayout.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.VISIBLE);
    }

    View emptyView;

    public long getUserId() {
        return this.userId;
    }
}
