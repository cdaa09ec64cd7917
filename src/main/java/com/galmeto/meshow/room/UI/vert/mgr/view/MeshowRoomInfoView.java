/*
 * Drives a live room's host header: avatar with an optional worn frame, nickname, a count line and
 * a follow button container with two Lottie animations. initView must run first; it looks up the
 * views and routes taps to the RoomInfoClick listener. bindRoomInfo then fills the avatar and
 * nickname and hides the follow container when the signed-in user already follows the host or is
 * the host. resetView plays the right-side animation, whose end starts the attention animation and
 * hides the container. onDestroy cancels whichever animations are still running, and isActor with
 * alwaysShow decide whether resetView animates or just hides the container.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.animation.Animator;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.struct.UserPropBean;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.AniEndListener;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.KKLottieView;
import com.galmeto.kkcommon.widget.WearAvatarView;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

public class MeshowRoomInfoView implements IRoomInfoView {
    public TextView nicknameText;
    public TextView idText;
    public WearAvatarView avatarView;
    public View container;
    protected boolean isActor;
    /**
     * Holds the last formatted count so updateCountdown can skip setText when the text would not
     * change; starting as "" means the first call always sets it.
     */
    String lastIdText = "";
    private KKLottieView attentionView;
    private KKLottieView attentionRightView;
    /**
     * Only the boolean constructor sets this; the no-arg constructor leaves it false.
     */
    protected boolean alwaysShow;
    public MeshowRoomInfoView(){

    };

    /**
     * Both Lottie fields can still be null if initView's try block threw, so the null check comes
     * before the isAnimating check.
     */
    private void releaseAnimation(KKLottieView lottieView){
        KKNullCheck.ifNotNull(lottieView)
                .filter(animationView -> animationView.isAnimating())
                .ifPresent(animationView -> animationView.cancelAnimation());
    }


    /**
     * Three cases in order: a logged-in user who follows the host hides through the overridable
     * setContainerVisibility hook; the host's own account hides the container directly, bypassing
     * that hook; everyone else sees the follow button.
     */
    private void updateVisibility(RoomInfo data) {
        if(data == null) return;

        if(!TextUtils.isEmpty(MeshowSetting.getInstance().getToken()) && MeshowSetting.getInstance().hasInFollows(data.getUserId())){
            setContainerVisibility(View.GONE);
        }else if(MeshowSetting.getInstance().getUserId()== data.getUserId()) {
            container.setVisibility(View.GONE);
        }else{
            setContainerVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateCountdown(long newCountdown) {
        String id = Util.formatNumberWithRounding(newCountdown);
        // The formatted string is compared, not the raw number, so counts that format to the same
        // text cause no redraw.
        if(lastIdText.equals(id)){
            return;
        }
        lastIdText = id;
        idText.setText(ResourceUtil.getStringFormatted(R.string.room_info_count_format,id));
    }

    protected void setContainerVisibility(int visibility){
        container.setVisibility(visibility);
    }

    @Override
    public void onDestroy() {
        releaseAnimation(attentionRightView);
        releaseAnimation(attentionView);
    }

    @Override
    public void refreshView() {
        setContainerVisibility(View.VISIBLE);
    }

    @Override
    public void bindRoomInfo(final RoomInfo data) {
        // isActor is set before the null check, so a null room resets it to false, and resetView
        // will then play the follow animation.
        isActor = data != null && data.isActor();
        if(null == data){
            return;
        }

        int defaultAvatarResId = ResourceUtil.getGenderIconId(data.getSex());
        // The gender icon is the placeholder while the portrait loads.
        GlideUtil.loadImageWithConfig(avatarView.getAvatarView(), data.getPortraitUrl(),null,wrap->wrap.setPlaceholderResId(defaultAvatarResId));
        boolean hasLightWearImg = false;
        // The first lit prop of type 8 with a non-empty small URL becomes the worn frame; the loop
        // stops at that match.
        for (UserPropBean prop : data.getUserPropList()) {
            if (prop.getType() == 8 && prop.getIsLight() == 1
                    && !TextUtils.isEmpty(prop.getSmallUrl())) {
                hasLightWearImg = true;
                avatarView.showWearByType(prop.getImgType(),prop.getLargeUrl());
                break;
            }
        }
        // Clearing matters when the same view is rebound for another room, so a frame from the
        // previous host does not stay.
        if (!hasLightWearImg) {
            avatarView.clearWear();
        }
        nicknameText.setText(data.getNickName());
        // The selected state is what lets a marquee-ellipsized TextView scroll its text.
        nicknameText.setSelected(true);
        updateVisibility(data);
    }

    @Override
    public void initView(View view, final RoomListener.RoomInfoClick listener) {
        nicknameText = view.findViewById(R.id.room_info_nickname);
        idText = view.findViewById(R.id.room_info_id);
        avatarView = view.findViewById(R.id.room_info_avatar);
        // The avatar starts hidden, and nothing in this class shows it again.
        avatarView.setVisibility(View.GONE);
        container = view.findViewById(R.id.room_info_attention_container);
        nicknameText.setOnClickListener(arg0 -> {
            listener.onRoomInfoClick();
        });

        avatarView.setOnClickListener(arg0 -> listener.onAvatarClick());

        // Tapping the count line goes to the same handler as the avatar.
        idText.setOnClickListener(arg0 -> listener.onAvatarClick());

        container.setOnClickListener(arg0->listener.onFollowClick());
        // Any exception here is swallowed and leaves the later fields null, which is why onDestroy
        // and resetView null-check the animation views.
        try {
            attentionRightView = view.findViewById(R.id.room_info_attention_right_anim);
            attentionRightView.setAnimation("date_song_attention_right.json");
            attentionRightView.setVisibility(View.GONE);
            attentionView = view.findViewById(R.id.room_info_attention_anim);
            attentionView.setAnimation("date_song_attention.json");
            // When the right-side animation ends, the attention animation restarts from frame 0.
            // The right animation is then reset and hidden, and the container is set to GONE.
            attentionRightView.addAnimatorListener(new AniEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (attentionView != null) {
                        if (attentionView.isAnimating()) {
                            attentionView.cancelAnimation();
                            attentionView.setProgress(0);
                        }
                        attentionView.setVisibility(View.VISIBLE);
                        // show 关注动画
                        attentionView.playAnimation();
                    }

                    attentionRightView.cancelAnimation();
                    attentionRightView.setProgress(0);
                    attentionRightView.setVisibility(View.GONE);
                    container.setVisibility(View.GONE);

                }
            });
            // When the attention animation ends, it rewinds to the start and hides itself.
            attentionView.addAnimatorListener(new AniEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    attentionView.clearAnimation();
                    attentionView.setProgress(0);
                    attentionView.setVisibility(View.GONE);
                }
            });

        } catch (Exception e) {
        }
    }

    @Override
    public void resetView() {
        // The animation runs only when alwaysShow is set or the bound room is not an actor room.
        // The container goes INVISIBLE rather than GONE, so it keeps its layout space while the
        // animation plays.
        if(alwaysShow || !isActor) {
            if (attentionRightView != null) {
                if (attentionRightView.isAnimating()) {
                    attentionRightView.cancelAnimation();
                    attentionRightView.setProgress(0);
                }
                container.setVisibility(View.INVISIBLE);
                attentionRightView.setVisibility(View.VISIBLE);
                attentionRightView.playAnimation();
                return;
            }
        }
        // This covers the other cases and the case where the animation view was never set up; it
        // hides through the overridable hook.
        setContainerVisibility(View.GONE);
    }

    public MeshowRoomInfoView(boolean alwaysShow){
        this.alwaysShow = alwaysShow;
    }
}
