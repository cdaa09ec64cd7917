/*
 * Runs the newbie guide tasks of a live room. The pending task list is fetched for each room, and
 * one task at a time is armed with a 20-second countdown. When the countdown ends, a gift, chat or
 * follow guide is shown through TaskGuideViewControl if the app and room state allow it. Room and
 * app callbacks set the online flag and reset or refill the list, while onGiftSent, onChatSent and
 * onStateChanged mark a task done for the local user. Completing a task hides its guide, reports
 * it to the server, removes it from the list and, if nothing is armed, arms the next one in the
 * order gift, chat, follow.
 */
package com.galmeto.meshow.room.newbietask;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;

import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;
import com.galmeto.meshow.room.UI.vert.mgr.IMeshowVertMgr;
import com.galmeto.meshow.room.sns.httpparser.NewbieTaskFinishParser;
import com.galmeto.meshow.room.sns.httpparser.NewbieTaskListParser;
import com.galmeto.meshow.room.sns.req.NewbieTaskFinishReq;
import com.galmeto.meshow.room.sns.req.NewbieTaskListReq;
import com.galmeto.meshow.struct.NewbieTask;

import java.util.ArrayList;
import java.util.List;

public class NewbieTaskManger extends BaseMeshowVertManager implements IMeshowVertMgr.IRoomState, IMeshowVertMgr.IKKState, IMeshowVertMgr.IGameState {

    /**
     * Set to true by onKKResume and to false by onHidden; a guide is shown only while it is true,
     * and a freshly loaded list starts a task only while it is true.
     */
    boolean online;
    /**
     * The task whose countdown is armed; it is null when none is armed, including after that
     * countdown has fired.
     */
    private TaskHolder currentHolder;
    /**
     * Pending tasks for the current room: filled by TaskListCallback, shrunk by onTaskCompleted
     * and cleared by onRoomLeave.
     */
    List<NewbieTask> tasks;
    private TaskGuideViewControl guideViewControl;
    public ITaskGuideCallBack guideCallBack;
    /**
     * Set on every tick and cleared when the countdown ends or is cancelled; onKKResume checks it
     * so that a task which is still counting is not restarted.
     */
    private boolean timerRunning;
    private Context context;
    /**
     * Source of the last RoomInfo seen; canShowGuide refuses some source values.
     */
    private int roomSource;
    private long roomEnterTime;
    /**
     * When true, canShowGuide refuses every guide.
     */
    private boolean guideDisabled;
    /**
     * Pairs a task with its countdown, so that both are dropped together.
     */
    private class TaskHolder {
        CountDownTimer timer;
        NewbieTask task;
    }

    public NewbieTaskManger(Context context, View view, RoomPopStack popStack, LinearLayout giftPanel) {
        this.context = context;
        tasks = new ArrayList<>();
        guideViewControl = new TaskGuideViewControl(context, view, popStack, giftPanel);
        // Only close and follow-finished events are forwarded to guideCallBack from here; this
        // manager raises the task-finished and all-finished events itself, in reportTaskFinished
        // and onTaskCompleted.
        guideViewControl.setCallBack(new ITaskGuideCallBack() {
            @Override
            public void onGuideClosed() {
                if (null != guideCallBack) {
                    guideCallBack.onGuideClosed();
                }
            }

            @Override
            public void onTaskFinished() {

            }

            @Override
            public void onFollowTaskFinished() {
                if (null != guideCallBack) {
                    guideCallBack.onFollowTaskFinished();
                }
            }

            @Override
            public void onAllTasksFinished() {

            }
        });
    }



    /**
     * Tries task ids in priority order: 1 (gift), 2 (chat), 3 (follow). The first pending one is
     * armed, and an already armed task counts as started, so calling this again does not restart
     * its countdown.
     */
    final void startNextTask() {
        if (startGiftTask()) {
            Log.logDoTaskMsgIn("NewbieTaskManger", "准备执行礼物任务");
        } else if (startChatTask()) {
            Log.logDoTaskMsgIn("NewbieTaskManger", "准备执行聊天任务");
        } else if (startFollowTask()) {
            Log.logDoTaskMsgIn("NewbieTaskManger", "准备执行关注任务");
        } else {
            Log.logDoTaskMsgIn("NewbieTaskManger", "未执行任务");
        }
    }

    private boolean startFollowTask() {
        return startTask(3);
    }

    /**
     * 20-second countdown with 1-second ticks; the runnable runs only when the countdown finishes,
     * because a cancelled CountDownTimer never reaches onFinish.
     */
    private CountDownTimer createCountDownTimer(final Runnable runnable) {
        return new CountDownTimer(20000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                timerRunning = true;
            }

            @Override
            public void onFinish() {
                if (null != runnable) {
                    runnable.run();
                }
                timerRunning = false;
            }
        };
    }

    /**
     * Every condition must hold: online, in the foreground, a room source that is not excluded,
     * and guides not disabled. For example, with roomSource 14 no guide is shown even after the
     * countdown ends.
     */
    private boolean canShowGuide() {
        if (online && isForeground() && roomSource != 14 && roomSource != 14 && !KKType.RoomSourceType.isSource8(roomSource) && !guideDisabled) {
            return true;
        }
        return false;
    }

    private boolean startGiftTask() {
        return startTask(1);


    }

    private boolean startChatTask() {
        return startTask(2);
    }



    private void cancelCurrentTask() {
        if (currentHolder != null) {
            if (currentHolder.timer != null) {
                currentHolder.timer.cancel();
                Log.logDoTaskMsgIn("NewbieTaskManger", "cancelCurrentTask");
            }
            currentHolder = null;
        }
        timerRunning = false;
    }

    private void completeTaskById(int taskId) {
        final NewbieTask task = findPendingTask(taskId);
        if (task != null) {
            onTaskCompleted(task);
        }
    }

    /**
     * Returns true if the task is already armed or has just been armed, and false when the list
     * holds no unfinished task with this id. Arming a task cancels the previous holder's timer and
     * replaces the holder.
     */
    private boolean startTask(final int taskId) {
        if (currentHolder != null && currentHolder.task != null) {
            if (currentHolder.task.taskId == taskId) {
                Log.logDebug("NewbieTaskManger", "正在执行，无需启动 id ==> " + taskId);
                return true;
            }
        }
        final NewbieTask task = findPendingTask(taskId);
        if (task != null) {
            if (null != currentHolder) {
                if (null != currentHolder.timer) {
                    currentHolder.timer.cancel();
                }
            }
            currentHolder = new TaskHolder();
            currentHolder.task = task;
            // When the countdown ends, the guide for this id is shown only if canShowGuide passes
            // at that moment. Either way the holder is cleared but the task stays in the list, so
            // a later startNextTask arms the same task again.
            currentHolder.timer = createCountDownTimer(new Runnable() {
                @Override
                public void run() {
                    if (canShowGuide()) {
                        switch (taskId) {
                            case 1:
                                Log.logDoTaskMsgIn("NewbieTaskManger", "显示礼物引导");
                                guideViewControl.showGiftGuide();
                                break;
                            case 2:
                                Log.logDoTaskMsgIn("NewbieTaskManger", "显示聊天引导");
                                guideViewControl.showChatGuide();
                                break;
                            case 3:
                                Log.logDoTaskMsgIn("NewbieTaskManger", "显示关注引导");
                                guideViewControl.showFollowGuide();
                                break;
                        }
                    } else {
                        Log.logDebug("NewbieTaskManger", "计时结束，条件不满足不显示引导");
                    }
                    currentHolder = null;
                }
            });
            currentHolder.timer.start();
            return true;
        }
        return false;
    }

    /**
     * Actions by other users are ignored. If the action matches the armed task, its countdown is
     * cancelled first so that its guide never appears. Otherwise a pending task with this id is
     * completed straight from the list; for example, a chat sent while the gift task is armed
     * completes task 2 and leaves the gift countdown running.
     */
    private void onUserTaskAction(long userId, int taskId) {
        if (userId == MeshowSetting.getInstance().getUserId()) {
            if (currentHolder != null && currentHolder.task != null && currentHolder.task.taskId == taskId) {
                final NewbieTask task = currentHolder.task;
                cancelCurrentTask();
                onTaskCompleted(task);
            } else {
                completeTaskById(taskId);
            }
        }
    }

    /**
     * Returns the first task with this id that is not marked finished, or null.
     */
    private NewbieTask findPendingTask(int taskId) {
        for (NewbieTask task : tasks) {
            if (task.taskId == taskId && !task.isFinished()) {
                return task;
            }
        }
        return null;
    }

    /**
     * The task is removed before currentHolder is checked, so startNextTask picks from the
     * remaining tasks. Another task's countdown that is still armed is left alone. The
     * all-finished callback fires whenever the list ends up empty, even when task is null.
     */
    private void onTaskCompleted(NewbieTask task) {
        if (task != null) {
            switch (task.taskId) {
                case 1:
                    Log.logDoTaskMsgIn("NewbieTaskManger", "送礼引导任务OK id ==> " + task.taskId);
                    guideViewControl.hideGiftGuide();
                    break;
                case 2:
                    Log.logDoTaskMsgIn("NewbieTaskManger", "发言引导任务OK id ==> " + task.taskId);
                    guideViewControl.hideChatGuide();
                    break;
                case 3:
                    Log.logDoTaskMsgIn("NewbieTaskManger", "关注引导任务OK id ==> " + task.taskId);
                    guideViewControl.hideFollowGuide();
                    break;
            }
            // The report is asynchronous: the task leaves the local list at once, whatever the
            // server answers.
            reportTaskFinished(task.taskId);
            tasks.remove(task);
        }
        if (currentHolder == null) {
            startNextTask();
        }
        if (tasks == null || tasks.size() == 0) {
            if (null != guideCallBack) {
                guideCallBack.onAllTasksFinished();
            }
        }
    }

    /**
     * On success, the returned gifts go to the finish dialog, which shows nothing for an empty
     * list. The callback gets onTaskFinished only while the manager is not in the foreground, and
     * gets onFollowTaskFinished for task 3. A failed response is only logged.
     */
    private void reportTaskFinished(final int taskId) {
        NewbieTaskFinishReq taskFinishReq = new NewbieTaskFinishReq(context, taskId, new IHttpCallback<NewbieTaskFinishParser>() {
            @Override
            public void onResult(NewbieTaskFinishParser result) throws Exception {
                if(result.isSuccess()) {
                    Log.logDoTaskMsgIn("NewbieTaskManger", "任务已完成 id ==> " + taskId);
                    if (!isForeground()) {
                        if (null != guideCallBack) {
                            guideCallBack.onTaskFinished();
                        }
                    }
                    List<StockGift> gifts = result.getGifts();
                    guideViewControl.showFinishGuide(gifts, taskId);
                    if (taskId == 3) {
                        if (null != guideCallBack) {
                            guideCallBack.onFollowTaskFinished();
                        }
                    }
                } else {
                    Log.logDebug("NewbieTaskManger", "任务已完成失败 id ==> " + taskId);
                }
            }
        });
        HttpTaskManager.getInstance().submit(taskFinishReq);
    }

    public void setCallBack(ITaskGuideCallBack callBack) {
        this.guideCallBack = callBack;
    }

    /**
     * Each room change cancels the armed countdown and hides the guides on the main thread. The
     * list is fetched only when it is empty, so a room change without onRoomLeave keeps the
     * current list.
     */
    @Override
    public void onRoomInfoChanged(RoomInfo room) {
        Log.logDoTaskMsgIn("NewbieTaskManger", "onNewRoom");
        roomEnterTime = System.currentTimeMillis();
        cancelCurrentTask();
        runOnMain(new Runnable() {
            @Override
            public void run() {
                guideViewControl.hideAllGuides();
            }
        });
        if (null != room) {
            roomSource = room.getRoomSource();
        }
        // The tasks are loaded for each room: onRoomLeave empties them.
        if (tasks.isEmpty()) {
            TaskListCallback listCallback = new TaskListCallback();
            listCallback.manager = this;
            HttpTaskManager.getInstance().submit(new NewbieTaskListReq(context, listCallback));
        }
    }

    /**
     * Re-arms the next pending task unless a countdown is still ticking.
     */
    @Override
    public void onKKResume() {
        Log.logDoTaskMsgIn("NewbieTaskManger", "online");
        online = true;
        if (tasks != null && tasks.size() > 0) {
            if (!timerRunning) {
                startNextTask();
            }
        }

    }

    /**
     * followedId is not checked: any follow reported here completes task 3 for the local user.
     */
    @Override
    public void onStateChanged(boolean followed, long followedId) {
        if (followed) {
            onUserTaskAction(MeshowSetting.getInstance().getUserId(), 3);
        }
    }

    /**
     * With online false, a countdown that finishes while hidden shows no guide but still clears
     * the holder, and onKKResume arms the task again.
     */
    @Override
    public void onHidden() {
        Log.logDoTaskMsgIn("NewbieTaskManger", "offline");
        guideViewControl.hideAllGuides();
        guideViewControl.hideFinishGuide();
        online = false;
    }

    /**
     * A gift sent by the local user completes task 1; a null member is ignored.
     */
    public void onGiftSent(RoomMember roomMember) {
        if (roomMember == null) {
            return;
        }
        onUserTaskAction(roomMember.getUserId(), 1);
    }

    @Override
    public void onKeyboardHidden() {
        guideViewControl.dismissChatGuide();
    }

    /**
     * A chat message sent by the local user completes task 2; a null member is ignored.
     */
    public void onChatSent(RoomMember roomMember) {
        if (roomMember == null) {
            return;
        }
        onUserTaskAction(roomMember.getUserId(), 2);

    }

    /**
     * Emptying the list makes the next onRoomInfoChanged fetch it again.
     */
    @Override
    public void onRoomLeave() {
        cancelCurrentTask();
        tasks.clear();
        guideViewControl.hideAllGuides();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void onRoomStatus(int state) {

    }

    @Override
    public void onRoomEnter() {

    }

    public interface ITaskGuideCallBack {
        void onGuideClosed();
        void onTaskFinished();
        void onFollowTaskFinished();
        void onAllTasksFinished();
    }

    /**
     * Static callback whose manager must be set before the request is submitted. It appends the
     * fetched tasks to the manager's list, dropping the first chat task (id 2) when
     * Util.needsPhoneBind() is true, and starts a task if the manager is online.
     */
    static class TaskListCallback implements IHttpCallback<NewbieTaskListParser> {
        NewbieTaskManger manager;
        @Override
        public void onResult(NewbieTaskListParser result) throws Exception {
            List<NewbieTask> taskList = result.getTasks();
            if (taskList != null) {
                Log.logDoTaskMsgIn("NewbieTaskManger", "未完成任务数 => " + taskList.size());
                if (Util.needsPhoneBind()) {
                    for (int i = 0; i < taskList.size(); i++) {
                        NewbieTask task = taskList.get(i);
                        if (task.taskId == 2) {
                            taskList.remove(task);
                            Log.logDoTaskMsgIn("NewbieTaskManger", "聊天任务");
                            break;
                        }
                    }
                }
                // Appends to whatever the list already holds.
                manager.tasks.addAll(taskList);
                if (manager.online) {
                    manager.startNextTask();
                }
            }
        }
    }
}
