/*
 * Fetches gold task data for one screen and reports it through IUserTaskListCallback. Requests for
 * the task list, gold and lottery draw status each carry their own callback. Reward claims are
 * sent without one, and their replies and other messages arrive in onResult through the
 * HttpMessageDump registration made in the constructor. claimReward stores the task id in
 * pendingRewardId so the reply can name the task. Gold replies update cachedGold and CommonSetting
 * together, and onActivityResumed compares the two to decide whether to refetch.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.listener.OnActivityStateListener;
import com.galmeto.kkcommon.sns.http.parser.GetRewardParser;
import com.galmeto.kkcommon.sns.http.parser.GetUserGoldCoinParser;
import com.galmeto.kkcommon.sns.http.parser.GetUserTaskListParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetRewardReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetUserGoldCoinReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetUserTaskListReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.IsChargeLotteryDrawReq;
import com.galmeto.kkcommon.struct.CheckInInfo;
import com.galmeto.kkcommon.struct.GoldTaskInfo;
import com.galmeto.kkcommon.util.Util;

import java.util.ArrayList;
import java.util.List;

public class GoldTaskMode implements OnActivityStateListener, IHttpCallback<Parser> {
    private Context context;
    /**
     * Only one claim is tracked. A second claim sent before the first reply overwrites it, and a
     * failed reply leaves it set.
     */
    private long pendingRewardId = 0;
    /**
     * The key returned by register, which is needed to unregister in onActivityDestroyed.
     */
    private String dumpKey;
    /**
     * Created lazily on the first -65501 message, so it binds to the Looper of the thread handling
     * that message.
     */
    private Handler handler;
    private IUserTaskListCallback callback;
    /**
     * Starts at 0, so the first resume refetches gold unless the stored gold is also 0.
     */
    private long cachedGold;

    public GoldTaskMode(Context context) {
        this.context = context;
        if (dumpKey == null) {
            dumpKey = HttpMessageDump.getInstance().register(this);
        }
    }

    /**
     * Reports nothing when the reply failed or no callback is set. Otherwise it reports a filtered
     * copy of the list, even when the list is null or empty, in which case the copy is empty.
     * Example: tasks 5, 10000027 and one whose startTime is later than now give [5]. The status of
     * 10000027 is still copied into its check-in info.
     */
    private void handleTaskList(GetUserTaskListParser result) {
        if (result.isSuccess() && callback != null) {
            // 过滤任务
            List<GoldTaskInfo> filtered = new ArrayList<>();
            ArrayList<GoldTaskInfo> serverList = result.tasks;
            if (serverList != null && serverList.size() > 0) {
                for (GoldTaskInfo task : result.tasks) {
                    // 如果任务未到显示时间，不显示
                    if (task != null && task.startTime <= Util.getCurrentTime()) {
                        // 排除这两个任务ID
                        if (task.taskId != 10000027L && task.taskId != 10000028L) {
                            filtered.add(task);
                        }
                    }
                }

                // 同步签到任务状态
                for (GoldTaskInfo task : result.tasks) {
                    if (task != null) {
                        if (result.checkIn10000027Info != null && task.taskId == 10000027L) {
                            result.checkIn10000027Info.status = task.status;
                        }
                        if (result.checkIn10000028Info != null && task.taskId == 10000028L) {
                            result.checkIn10000028Info.status = task.status;
                        }
                    }
                }
            }
            callback.onTaskListLoaded(filtered, result.checkIn10000027Info, result.checkIn10000028Info);
        }
    }

    @Override
    public void onActivityDestroyed() {
        if (dumpKey != null) {
            HttpMessageDump.getInstance().unregister(dumpKey);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onActivityPaused() {

    }

    public void requestUserTaskList(){
        // 未登录不请求
        if (TextUtils.isEmpty(CommonSetting.getInstance().getToken())) {
            return;
        }
        HttpTaskManager.getInstance().submit(new GetUserTaskListReq(context, new IHttpCallback<GetUserTaskListParser>() {
            @Override
            public void onResult(GetUserTaskListParser result) throws Exception {
                handleTaskList(result);
            }
        }));
    }

    /**
     * Applies the same filtering and check-in sync to a parser obtained outside
     * requestUserTaskList.
     */
    public void onTaskListParsed(GetUserTaskListParser result) {
        handleTaskList(result);
    }

    public void requestChargeLotteryStatus(){
        HttpTaskManager.getInstance().submit(new IsChargeLotteryDrawReq(context, new IHttpCallback<SingleValueParser<Integer>>() {
            @Override
            public void onResult(SingleValueParser<Integer> result) throws Exception {
                // The null check on the value comes before it is unboxed to int for
                // onDrawStatusChanged.
                if (result.isSuccess() && result.getValue() != null && callback != null) {
                    callback.onDrawStatusChanged(result.getValue());
                }
            }
        }));
    }

    @Override
    public void onActivityResumed() {
        // 如果金币有变化，刷新金币
        if (cachedGold != CommonSetting.getInstance().getGold()) {
            refreshGold();
        }
        // Because of the else-if chain, only the first flag present is consumed on each resume.
        // The flags are removed, so each one triggers a reload once, and any later flag waits for
        // the next resume.
        if (KKCommonApplication.getInstance().getExtra("key_from_recharge_page") != null) {
            boolean fromRecharge = (boolean) KKCommonApplication.getInstance().removeExtra("key_from_recharge_page");
            if (fromRecharge) {
                requestUserTaskList();
            }
        } else if (KKCommonApplication.getInstance().getExtra("key_from_bind_phone") != null) {
            boolean fromBindPhone = (boolean) KKCommonApplication.getInstance().removeExtra("key_from_bind_phone");
            if (fromBindPhone) {
                requestUserTaskList();
            }
        } else if (KKCommonApplication.getInstance().getExtra("key_from_lottery") != null) {
            boolean fromLottery = (boolean) KKCommonApplication.getInstance().removeExtra("key_from_lottery");
            if (fromLottery) {
                requestChargeLotteryStatus();
            }
        }
    }

    @Override
    public void onResult(Parser result) throws Exception {
        // A reward reply is recognised by both its message type and its parser class.
        if (result.getMessageType() == 51010303 && result instanceof GetRewardParser) {
            if (result.isSuccess()) {
                if (callback != null) {
                    GetRewardParser rewardParser = (GetRewardParser) result;
                    // 同步签到任务状态
                    ArrayList<GoldTaskInfo> serverList = rewardParser.tasks;
                    if (serverList != null && serverList.size() > 0) {
                        // Unlike the task list path, the list itself is passed on unfiltered. Only
                        // the check-in statuses are synced.
                        for (GoldTaskInfo task : rewardParser.tasks) {
                            if (task != null) {
                                if (rewardParser.checkIn10000027Info != null && task.taskId == 10000027L) {
                                    rewardParser.checkIn10000027Info.status = task.status;
                                }
                                if (rewardParser.checkIn10000028Info != null && task.taskId == 10000028L) {
                                    rewardParser.checkIn10000028Info.status = task.status;
                                }
                            }
                        }
                    }
                    callback.onRewardClaimed(pendingRewardId, rewardParser.tasks, rewardParser.checkIn10000027Info, rewardParser.checkIn10000028Info, rewardParser.goldCoin);
                    // Reset only after a successful reply has been reported.
                    pendingRewardId = 0;
                    cachedGold = rewardParser.goldCoin;
                    // Both caches are updated to the new balance, so the next resume does not
                    // refetch gold needlessly.
                    CommonSetting.getInstance().setGold(rewardParser.goldCoin);
                }
            } else {
                // Only this error code triggers a reload of tasks and gold. Other failures are
                // ignored, and pendingRewardId keeps its value.
                if (result.getErrorCode() == 5101030304L) {
                    requestUserTaskList();
                    refreshGold();
                }
            }
        } else if (result.getMessageType() == -65501) {
            // Each -65501 message schedules one more task list request 200 ms later. Pending
            // requests are dropped in onActivityDestroyed.
            if (handler == null) {
                handler = new Handler();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestUserTaskList();
                }
            }, 200);
        } else {
            result.getMessageType();
        }
    }

    /**
     * In every method the two CheckInInfo arguments belong to task ids 10000027 and 10000028, in
     * that order.
     */
    public interface IUserTaskListCallback {
        void onTaskListLoaded(List<GoldTaskInfo> tasks, CheckInInfo w, CheckInInfo m);
        void onGoldChanged(long gold);
        void onRewardClaimed(long taskId, List<GoldTaskInfo> tasks, CheckInInfo w, CheckInInfo m, long gold);
        void onDrawStatusChanged(int count);
    }

    public void setCallback(IUserTaskListCallback callback) {
        this.callback = callback;
    }

    /**
     * The caches change only on success with a callback set. Otherwise cachedGold and
     * CommonSetting keep their old values.
     */
    public void refreshGold() {
        HttpTaskManager.getInstance().submit(new GetUserGoldCoinReq(context, new IHttpCallback<GetUserGoldCoinParser>() {
            @Override
            public void onResult(GetUserGoldCoinParser result) throws Exception {
                if (result.isSuccess() && callback != null) {
                    callback.onGoldChanged(result.goldCoin);
                    cachedGold = result.goldCoin;
                    CommonSetting.getInstance().setGold(result.goldCoin);
                }
            }
        }));
    }

    /**
     * The request carries no callback, so its result reaches onResult only while this object is
     * registered with HttpMessageDump.
     */
    public void claimReward(long taskId) {
        pendingRewardId = taskId;
        HttpTaskManager.getInstance().submit(new GetRewardReq(context, taskId));
    }
}
