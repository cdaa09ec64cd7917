/*
 * Program-mode room-info manager that, besides the base room-info updates, warns about the next
 * act in a program list. setProgramList picks the first entry with actType 1. scheduleNextReminder
 * then posts message 1 to a Handler at the first of three thresholds that is still ahead: 2
 * minutes, 1 minute or 10 seconds before the act. Each time the message arrives, the handler shows
 * the act's nickname and schedules the next threshold, with reminderStage recording which warning
 * is due. Times are measured from startTimeMillis, with the act's actId used as a millisecond
 * offset from it.
 */
package com.galmeto.meshow.push.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galmeto.meshow.push.manager.v.ProgramPushRoomInfoView;
import com.galmeto.meshow.room.struct.RoomActInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ProgramPushRoomInfoManager extends BasePushRoomInfoManager<ProgramPushRoomInfoView> {

    public ProgramPushRoomInfoManager(View parent, PushRoomListener.PushRoomInfoClick infoClick, Context context) {
        super(parent, infoClick, context);
    }
    /**
     * Assigned inside createView, which runs from the base constructor; because this field has no
     * initializer, that value is kept.
     */
    ProgramPushRoomInfoView roomInfoView;

    private long startTimeMillis;

    // 下一个提醒
    int reminderStage;

    final long firstWarningMillis = 2 * 60 * 1000;
    final long secondWarningMillis = 1 * 60 * 1000;
    final long thirdWarningMillis = 10 * 1000;

    RoomActInfo currentAct = null;

    /**
     * Built with the no-argument Handler constructor, so messages are handled on the looper of the
     * thread that creates this manager.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (currentAct == null)
                return;

            Date date = null;
            try {
                date = new Date(currentAct.actId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.US);
            roomInfoView.showNextActorName(currentAct.getNickName());

            Calendar calendar = Calendar.getInstance();
            long delayTime = calendar.getTimeInMillis() - startTimeMillis;
            // Same remaining-time calculation as scheduleNextReminder; message 1 is cleared first
            // so only one reminder stays queued.
            long delayReason = currentAct.actId - delayTime;

            handler.removeMessages(1);
            // Example with actId 300000 and no time elapsed at the start: the first message fires
            // at 180000 ms with 120000 left. Stage 1 posts again after 60000 ms, and stage 2 then
            // posts after 50000 ms, 10 seconds before the act. Stage 3 ends the sequence.
            if (reminderStage == 1) {
                handler.sendEmptyMessageDelayed(1, delayReason - secondWarningMillis);
                reminderStage = 2;
            } else if (reminderStage == 2) {
                handler.sendEmptyMessageDelayed(1, delayReason - thirdWarningMillis);
                reminderStage = 3;
            } else {
                reminderStage = 0;
            }

        }
    };

    @Override
    public void destroy() {
        super.destroy();
        if (handler != null) {
            // Drops every pending reminder, so none fires after the manager is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected ProgramPushRoomInfoView createView() {
        roomInfoView = new ProgramPushRoomInfoView();
        return roomInfoView;
    }

    /**
     * 设置节目列表，取第一个 actType 为 1 的节目安排提醒。
     *
     * @param roomInfos                  节目列表
     * @param currentTimeStampInMillis   计时起点
     */
    public void setProgramList(List<RoomActInfo> roomInfos, long currentTimeStampInMillis) {
        // Cleared first, so a list with no actType 1 entry leaves no act; a message that is still
        // pending then stops at the null check in the handler.
        currentAct = null;
        for (int i = 0; i < roomInfos.size(); i++) {
            RoomActInfo roomInfo = roomInfos.get(i);
            if (roomInfo.actType == 1) {
                currentAct = roomInfo;
                break;
            }
        }
        if (currentAct == null) {
            return;
        }
        startTimeMillis = currentTimeStampInMillis;
        scheduleNextReminder();
    }

    private void scheduleNextReminder() {
        handler.removeMessages(1);
        Calendar calendar = Calendar.getInstance();
        long delayTime = calendar.getTimeInMillis() - startTimeMillis;
        long delayReason = currentAct.actId - delayTime;

        // Picks the earliest warning still in the future. With 90000 ms left, the 2-minute warning
        // has passed, so the 1-minute warning is posted after 30000 ms and the stage is set to 2.
        if (delayReason > firstWarningMillis) {
            handler.sendEmptyMessageDelayed(1, delayReason - firstWarningMillis);
            reminderStage = 1;
        } else if (delayReason > secondWarningMillis) {
            handler.sendEmptyMessageDelayed(1, delayReason - secondWarningMillis);
            reminderStage = 2;
        } else if (delayReason > thirdWarningMillis) {
            handler.sendEmptyMessageDelayed(1, delayReason - thirdWarningMillis);
            reminderStage = 3;
        } else {
            reminderStage = 0;
        }

    }

}
