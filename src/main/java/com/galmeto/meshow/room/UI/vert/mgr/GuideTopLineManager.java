/*
 * Base for top-line managers that keeps per-anchor guide state on every room-info change. When the
 * room was entered by sliding, it turns off the exit-room guide flag. It then records a
 * guide-status row for the anchor in UserGuideDatabase. The first visit inserts the row at stage
 * 0. Later visits refresh the time and keep the stage if the anchor is followed or the stored time
 * falls on the same calendar day; otherwise the stage is reset to 0. Destroy releases the database
 * instance.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.UI.vert.mgr.view.ITopLineView;
import com.galmeto.meshow.room.db.UserGuideDatabase;
import com.galmeto.meshow.room.struct.GuideStatus;

import java.util.Calendar;
import java.util.Date;

/**
 * 竖版直播间新手引导
 */
public abstract class GuideTopLineManager<T extends ITopLineView> extends BaseTopLineManager<T> {

    private IFrag2MainAction action;
    private Context context;

    public GuideTopLineManager(IFrag2MainAction action, Context context, View view, RoomListener.OnTopLineClickListener mTopLineClickListener) {
        super(view, mTopLineClickListener);
        this.context = context;
        this.action = action;
    }

    /**
     * Counts calendar days, not 24-hour spans, in the default time zone. Example: 23:50 on 31 Dec
     * to 00:10 on 1 Jan gives 1 - 365 = -364, and the loop adds 365 for the early year, so the
     * result is 1. A leap early year adds 366. If late comes before early, the loop never runs and
     * the result can be negative.
     */
    private int daysBetween(long early, long late) {
        Date earlyDate = new Date(early);
        Date lateDate = new Date(late);
        java.util.Calendar calEarly = java.util.Calendar.getInstance();
        java.util.Calendar calLate = java.util.Calendar.getInstance();
        calEarly.setTime(earlyDate);
        calLate.setTime(lateDate);
        // 得到两个日期相差的天数
        int days = calLate.get(java.util.Calendar.DAY_OF_YEAR) - calEarly.get(java.util.Calendar.DAY_OF_YEAR);
        while (calEarly.get(java.util.Calendar.YEAR) < calLate.get(java.util.Calendar.YEAR)) {
            days += calEarly.getActualMaximum(java.util.Calendar.DAY_OF_YEAR);
            calEarly.add(java.util.Calendar.YEAR, 1);
        }
        return days;
    }

    @Override
    public void onRoomInfoChanged(RoomInfo info) {
        super.onRoomInfoChanged(info);

        // Happens only while the guide is still pending and the current room name matches the
        // slide entry; after that the setting stays false.
        if (MeshowSetting.getInstance().isShowExitLiveRoomGuide() && EnterFromManager.FromItem.Room_Slide.isCurrent(action.getRoomName())) {
            MeshowSetting.getInstance().setShowExitLiveRoomGuide(false);
        }

        long currentTime = System.currentTimeMillis();
        long masterId = info.getUserId();
        //获取直播间关注用户信息
        boolean followingEnabled = MeshowSetting.getInstance().hasInFollows(masterId);
        //是否是第一次进入竖版直播间
        UserGuideDatabase userGuideDatabase = UserGuideDatabase.getInstance(context);
        userGuideDatabase.setCurrentUserId(masterId);
        // Both the current user id and the status row are keyed by the anchor id, masterId.
        GuideStatus guideStatus = userGuideDatabase.queryGuideStatus(masterId);
        if (guideStatus == null) {
            userGuideDatabase.insertGuideStatus(masterId, currentTime, 0);
        } else {
            if (followingEnabled) {
                userGuideDatabase.updateStatus(masterId, currentTime, guideStatus.stage);
            } else if (daysBetween(guideStatus.roomId, currentTime) < 1) {
                userGuideDatabase.updateStatus(masterId, currentTime, guideStatus.stage);

            } else {
                userGuideDatabase.updateStatus(masterId, currentTime, 0);
            }
        }
    }

    @Override public void destroy() {
        super.destroy();
        // Released after the parent's teardown, so this manager no longer uses the database
        // instance.
        UserGuideDatabase.releaseInstance();
    }
}
