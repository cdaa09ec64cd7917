/*
 * Drives the home-screen "my follows" entry. loadRelativeRooms fetches the rooms the user follows,
 * and a non-empty result makes showFollowers fill in the count, show the first avatar and start
 * cycleTask. Every 5 seconds cycleTask slides the next room's avatar over the first one through
 * animateNextAvatar, using the shared roomNodes and roomIndex, which nextRoom wraps so the
 * rotation repeats. The constructor registers with HttpMessageDump to receive follow-status
 * messages. release stops the cycle and unregisters, and any response that arrives after it is
 * ignored. slideIn and slideOut only move the container sideways.
 */
package com.galmeto.meshow.main.homeFrag;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkaudio.R;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.protect.TeenagerManager;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.AniEndListener;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.sns.req.GetUserRelativeRoomsReq;

import java.util.ArrayList;

public class HomeMyFollowManager implements IHttpCallback<Parser> {

    public interface GotDataListener {
        public void onDataLoaded(boolean show);
    }

    private final Context context;
    private final View container;
    private final CircleImageView firstAvatar;
    private final CircleImageView secondAvatar;
    private final TextView followText;
    /**
     * Read once at construction and used as the resting translation for both slide animations.
     */
    private final float containerX;
    private final Handler handler;
    public int followCount;
    public ArrayList<RoomNode> roomNodes;
    /**
     * Index of the next room to show: showFollowers sets it to 1 after showing room 0, and
     * nextRoom wraps it.
     */
    public int roomIndex;
    /**
     * Resting X of the first avatar, read at construction; the incoming avatar animates toward
     * this position.
     */
    float firstAvatarX = 0f;
    private GotDataListener dataListener;
    /**
     * Registration id from HttpMessageDump; release sets it to null, which is how the request
     * callback tells that the manager has been released.
     */
    private String messageDumpId;

    public HomeMyFollowManager(Context context, View view, GotDataListener dataListener, View.OnClickListener clickListener) {
        this.context = context;
        this.dataListener = dataListener;
        container = view.findViewById(R.id.home_my_actors);
        containerX = container.getX();
        container.setVisibility(View.GONE);
        container.setOnClickListener(clickListener);
        followText = view.findViewById(R.id.line_1);
        firstAvatar = view.findViewById(R.id.actor1);
        secondAvatar = view.findViewById(R.id.actor2);
        firstAvatar.setVisibility(View.VISIBLE);
        secondAvatar.setVisibility(View.INVISIBLE);
        firstAvatarX = firstAvatar.getX();
        messageDumpId = HttpMessageDump.getInstance().register(this);
        handler = new Handler(context.getMainLooper());
    }

    /**
     * Takes roomIndex modulo the list size, returns that room and advances the index; e.g. with 3
     * rooms and roomIndex 3 it returns room 0 and leaves roomIndex at 1. An empty list makes the
     * modulo divide by zero, so this must only run after a non-empty load.
     */
    private RoomNode nextRoom() {
        roomIndex %= roomNodes.size();
        return roomNodes.get(roomIndex++);
    }

    /**
     * Only a first show, while the container is not yet visible, resets the rotation: it loads
     * room 0's avatar with a gender-based placeholder (sex 1 picks the men's image) and schedules
     * the first cycle. A repeat call while the entry is visible only refreshes the count text, and
     * teenager mode leaves the entry untouched.
     */
    private void showFollowers() {
        if (TeenagerManager.isTeenagerMode())
            return;

        followText.setText(ResourceUtil.getStringFormatted(R.string.kk_home_551_15_follows, Integer.valueOf(followCount)));
        if (!container.isShown()) {
            roomIndex = 0;
            final RoomNode firstRoom = roomNodes.get(roomIndex++);
            int avatar = firstRoom.sex == 1 ? com.galmeto.bangim.R.drawable.kk_head_avatar_men : com.galmeto.bangim.R.drawable.kk_head_avatar_women;
            Glide.with(KKCommonApplication.getInstance()).load(firstRoom.avatar).dontAnimate().placeholder(avatar).into(firstAvatar);
            container.setVisibility(View.VISIBLE);
            // Clearing any pending cycle first keeps at most one cycleTask scheduled.
            handler.removeCallbacks(cycleTask);
            handler.postDelayed(cycleTask, 5000);
        }
    }

    public void slideIn() {
        // Starts shifted right by the container width plus 10dp minus its height and ends at
        // containerX; e.g. width 300px, height 60px and 10dp = 30px gives a start of containerX +
        // 270.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(containerX + container.getWidth() + Util.dp2px(10f) - container.getHeight(), containerX);
        valueAnimator.setDuration(300L);
        valueAnimator.addUpdateListener(animation -> {
            container.setTranslationX((Float) animation.getAnimatedValue());
        });
        valueAnimator.start();
    }

    /**
     * Self-rescheduling loop: each run animates the next avatar and posts itself again 5 seconds
     * later, so it continues until hide or release removes it.
     */
    Runnable cycleTask = new Runnable() {

        @Override
        public void run() {
            animateNextAvatar();
            handler.removeCallbacks(null);
            handler.postDelayed(this, 5000);
        }
    };

    public void animateNextAvatar() {
        final RoomNode room = nextRoom();
        // The incoming avatar starts one avatar width to the right of the first avatar.
        secondAvatar.setTranslationX(firstAvatarX + secondAvatar.getWidth());

        Glide.with(KKCommonApplication.getInstance()).load(room.avatar).dontAnimate().into(secondAvatar);
        // The animated value is how far the avatar has moved left: it overshoots its width by 4dp,
        // falls back to 8dp short, then settles through +2dp and -4px to exactly its width, giving
        // a bounce. With width 100 the translation ends at firstAvatarX + 100 - 100 =
        // firstAvatarX, right on top of the first avatar.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, secondAvatar.getWidth() + Util.dp2px(4f),
                secondAvatar.getWidth() - Util.dp2px(8f),
                secondAvatar.getWidth() + Util.dp2px(2f),
                secondAvatar.getWidth() - 4,
                secondAvatar.getWidth());
        valueAnimator.setDuration(600);
        valueAnimator.addUpdateListener(animation -> secondAvatar.setTranslationX(firstAvatarX + secondAvatar.getWidth() - (Integer) animation.getAnimatedValue()));
        valueAnimator.addListener(new AniEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                int avatar = room.sex == 1 ? com.galmeto.bangim.R.drawable.kk_head_avatar_men : com.galmeto.bangim.R.drawable.kk_head_avatar_women;
                Glide.with(context.getApplicationContext()).load(room.avatar).dontAnimate().placeholder(avatar).error(avatar).into(firstAvatar);
                secondAvatar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                secondAvatar.setVisibility(View.VISIBLE);
            }
        });
        valueAnimator.start();
    }

    /**
     * showFollowers checks whether the container is shown, so hiding it here means the next
     * successful load restarts from room 0.
     */
    public void hide() {
        container.setVisibility(View.GONE);
        handler.removeCallbacks(cycleTask);
    }

    public void loadRelativeRooms() {
        // Visitors never send the request and are reported as having no data.
        if (!MeshowSetting.getInstance().isVisitor()) {
            HttpTaskManager.getInstance().execute(new GetUserRelativeRoomsReq(context, parser -> {
                // A response that arrives after release is dropped.
                if (messageDumpId == null)
                    return;
                if (parser.getRc() == 0) {
                    roomNodes = parser.getRoomList();
                    followCount = parser.getTotal();
                    // A successful response with a null list hides the entry without calling the
                    // listener.
                    if (roomNodes != null) {
                        if (roomNodes.size() > 0) {
                            if (dataListener != null) dataListener.onDataLoaded(true);
                            showFollowers();
                        } else {
                            if (dataListener != null) dataListener.onDataLoaded(false);
                            hide();
                        }
                    } else {
                        hide();
                    }
                } else {
                    if (dataListener != null) dataListener.onDataLoaded(false);
                    hide();
                }
            }, 0, 5));
        } else {
            if (dataListener != null) dataListener.onDataLoaded(false);
        }
    }

    /**
     * Reverse of slideIn: moves from containerX to the shifted-right position.
     */
    public void slideOut() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(containerX, containerX + container.getWidth() + Util.dp2px(10f) - container.getHeight());
        valueAnimator.setDuration(300L);
        valueAnimator.addUpdateListener(animation -> {
            container.setTranslationX((Float) animation.getAnimatedValue());
        });
        valueAnimator.start();
    }

    /**
     * Removes every pending handler callback, cycleTask included, and unregisters only once; a
     * second call changes nothing more.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        if (messageDumpId != null) {
            HttpMessageDump.getInstance().unregister(messageDumpId);
            messageDumpId = null;
        }
    }

    @Override
    public void onResult(Parser object) throws Exception {
        // Only AppMsgParser messages are checked; a type of 1 is passed on as followed and any
        // other value as unfollowed.
        if (object instanceof AppMsgParser) {
            if (object.getMsgType() == -65464) {//关注/取消关注状态修改
                final int status = ((AppMsgParser) object).getType();
                onFollowStatusChanged(status == 1);//关注/取消关注
            }
        }
    }

    public void onFollowStatusChanged(boolean followed) {

    }
}
