/*
 * Manages the room-info panel of a program room through a MeshowProgramRoomInfoView kept in view2.
 * It binds the current program user's profile and relays follow, pop-closed and actor-left events
 * to the view. From an activity list it takes the first entry with actType 1 and shows next-actor
 * notices at 2 minutes, 1 minute and 10 seconds before that act's time runs out. noticeStage
 * records which notice is pending, and noticeRunnable re-posts itself on handlerCheck for the next
 * stage.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.UI.vert.mgr.view.MeshowProgramRoomInfoView;
import com.galmeto.meshow.room.struct.RoomActInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MeshowProgRoomInfoManager extends BaseRoomInfoManager<MeshowProgramRoomInfoView> implements IMeshowVertMgr.IProgramState, IMeshowVertMgr.IRoomState, IMeshowVertMgr.IPopState {
    /**
     * The last profile given to onProgramUser. It is set to null when the actor leaves.
     */
    public UserProfile actorProfile;
    RoomActInfo actInfo = null;

    public MeshowProgRoomInfoManager(View rootView, RoomListener.RoomInfoClick roomInfoClick, Context context) {
        super(rootView, roomInfoClick, context);
    }

    public void onStateChanged(int state) {
    }


    public void onProgramStart() {
        view2.lockProfile();
    }

    private void bindProfile(UserProfile profile) {
        if (view2 != null) {
            view2.resetView();
            view2.setUserProfile(profile);
        }
    }

    /**
     * The start of the act timing, taken from onActInfoList's actorLeftTime.
     */
    private long actorStartTime;

    /**
     * actInfo.actId is treated as a span in milliseconds from actorStartTime. With actId 300000
     * and 60000 elapsed, 240000 is left, which is more than 2 minutes, so a notice is posted in
     * 120000 and the stage becomes 1.
     */
    private void scheduleActorNotice() {
        Log.logDoTaskMsgIn("MeshowProgRoomInfoManager", "bug 7654 doPostAnimationMsg start ");
        long current = Calendar.getInstance().getTimeInMillis();
        long old = actorStartTime;
        long left = actInfo.actId - (current - old);

        // Cancels any pending notice so rescheduling never leaves two chains running.
        handlerCheck.removeCallbacks(noticeRunnable);

        if (left > firstNoticeDelay) {
            handlerCheck.postDelayed(noticeRunnable, left - firstNoticeDelay);
            noticeStage = 1;
        } else if (left > secondNoticeDelay) {
            handlerCheck.postDelayed(noticeRunnable, left - secondNoticeDelay);
            noticeStage = 2;
        } else if (left > thirdNoticeDelay) {
            handlerCheck.postDelayed(noticeRunnable, left - thirdNoticeDelay);
            noticeStage = 3;
        } else {
            noticeStage = 0;
        }
    }

    final long firstNoticeDelay = 2 * 60 * 1000;
    final long secondNoticeDelay = 1 * 60 * 1000;
    final long thirdNoticeDelay = 10 * 1000;
    int noticeStage;
    /**
     * Shows the next actor's name, then posts the following stage from the remaining time. From
     * stage 1 it posts at 1 minute left, from stage 2 at 10 seconds left, and after stage 3 the
     * chain ends with stage 0.
     */
    Runnable noticeRunnable = new Runnable() {
        @Override
        public void run() {
            if (actInfo == null) return;
            Log.logDoTaskMsgIn("MeshowProgRoomInfoManager", "bug 7654 actorNoticeRun start ");


            Date startTime = null;
            try {
                startTime = new Date(actInfo.actId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
            view2.showNextActorName(actInfo.getNickName());

            long current = Calendar.getInstance().getTimeInMillis();
            long old = actorStartTime;
            long left = actInfo.actId - (current - old);

            if (noticeStage == 1) {
                handlerCheck.postDelayed(noticeRunnable, left - secondNoticeDelay);
                noticeStage = 2;
            } else if (noticeStage == 2) {
                handlerCheck.postDelayed(noticeRunnable, left - thirdNoticeDelay);
                noticeStage = 3;
            } else {
                noticeStage = 0;
            }
        }
    };

    @Override
    public void onPopClosed() {
        view2.release();
    }

    /**
     * Updates the follow state only when the user who changed is the one shown in the view.
     */
    @Override
    public void onFollowChanged(boolean isFollowed, long userId) {
        if (view2.getUserId() == userId) {
            if (isFollowed) {
                showFollowState();
            } else {
                hideFollowState();
            }
        }
    }

    public void onActorLeft() {
        view2.resetRoomInfo();
        actorProfile = null;
    }

    @Override
    public void destroy() {
        super.destroy();
        KKNullCheck.ifNotEmpty(view2, v -> v.onDestroy());
    }

    public void slideOutRoomInfo() {
        view2.slideOutRoomInfo();
    }

    /**
     * The view set by createView, which every view call here goes through.
     */
    MeshowProgramRoomInfoView view2;

    @Override
    protected MeshowProgramRoomInfoView createView() {
        view2 = new MeshowProgramRoomInfoView(handlerCheck);
        return view2;
    }

    /**
     * Stores the profile right away, and binding it to the view happens on the main thread.
     */
    @Override
    public void onProgramUser(UserProfile profile) {
        Log.logDoTaskMsgIn("MeshowProgRoomInfoManager", "onNewActor " + profile.getNickName());
        actorProfile = profile;
        runOnMain(() -> bindProfile(profile));
    }

    public void onRoomInfoShow() {
        view2.slideInRoomInfo();
    }

    /**
     * Keeps only the first act with actType 1. If there is none, actInfo stays null and nothing
     * new is scheduled.
     */
    public void onActInfoList(List<RoomActInfo> actInfoList, long actorLeftTime) {
        actInfo = null;
        for (int i = 0; i < actInfoList.size(); i++) {
            RoomActInfo item = actInfoList.get(i);
            if (item.actType == 1) {
                actInfo = item;
                break;
            }
        }
        if (actInfo == null) return;

        actorStartTime = actorLeftTime;

        scheduleActorNotice();
    }

    @Override
    public void updateRoomInfoAsync(RoomInfo info) {
        Log.logDoTaskMsgIn("MeshowProgRoomInfoManager", "update 1" + info.getNickName());
        super.updateRoomInfoAsync(info);
        Log.logDoTaskMsgIn("MeshowProgRoomInfoManager", "update 2" + info.getNickName());

    }
}
