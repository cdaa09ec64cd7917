/*
 * Holds task and sign-in data for a task page and pushes it into a BaseTaskUi that the subclass
 * builds in createUi. setData and setTaskList cache their arguments and forward them only when the
 * UI exists. initUi replays that cache once it builds the UI, so data set before the view exists
 * is not lost. The other update methods are simply dropped while there is no UI. Task and sign-in
 * actions from the UI are relayed to the ITaskPageCallback, and two specific finished-task ids
 * open either an app-market dialog or the go-live flow.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.apply.ApplyLiveHelper;
import com.galmeto.kkcommon.struct.CheckInInfo;
import com.galmeto.kkcommon.struct.GoldTaskInfo;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

import java.util.List;

/**
 * 任务页面抽象基类
 */
public abstract class BaseTaskPage extends PageWrapper<TaskModel, BaseTaskUi> {

    protected Context context;
    /**
     * taskList travels with the check-in data through setData, while goldTaskList is what
     * setTaskList stores for the task list itself.
     */
    private List<GoldTaskInfo> taskList;
    private List<GoldTaskInfo> goldTaskList;
    private ITaskPageCallback callback;
    private CheckInInfo checkInInfo;
    private CheckInInfo secondCheckInInfo;

    public BaseTaskPage(Context context) {
        super(context);
        this.context = context;
    }

    public void setCallback(ITaskPageCallback callback) {
        this.callback = callback;
    }

    public interface ISignInPageCallback {
    }

    public interface ITaskPageCallback {
        void onTaskAction(long id);
    }

    /**
     * reload only calls refresh, which in turn just calls the superclass.
     */
    public void reload() {
        refresh();
    }

    @Override
    protected BaseTaskUi initUi(View view) {
        // The UI is built only once; later calls return the same instance without re-registering
        // listeners or replaying data.
        if (ui == null) {
            ui = createUi(view);
            ui.setListeners(new BaseTaskUi.ITaskUiListener() {
                @Override
                public void onTaskAction(long taskId) {
                    if (callback != null) {
                        callback.onTaskAction(taskId);
                    }
                }

                @Override
                public void onTaskFinished(long taskId) {
                    // Task 10000023 asks for confirmation before leaving for the app market, task
                    // 10000021 starts the go-live flow, and any other finished task is ignored
                    // here.
                    if (taskId == 10000023L) {
                        new KKDialog.Builder(context)
                            .setMessage(R.string.market_dialog_message)
                            .setPositiveButton(R.string.market_dialog_confirm,
                                    dialog -> gotoAppMarket(dialog))
                            .setNegativeButton(R.string.market_dialog_cancel, null)
                            .create()
                            .show();
                    } else if (taskId == 10000021L) {
                        ApplyLiveHelper helper = ApplyLiveHelper.getInstance();
                        // If getInstance returns null, finishing this task does nothing.
                        if (helper != null) {
                            helper.goLive(context, new ApplyLiveHelper.GotoLiveListener() {
                                @Override
                                public void onStart() {
                                    // onStart comes as the bind-phone dialog opens; only that case
                                    // leaves a flag, onReady is not handled here.
                                    KKCommonApplication.getInstance().putExtra("key_from_bind_phone", true);
                                }

                                @Override
                                public void onReady() {
                                }
                            }, false, true, false);
                        }
                    }
                }

                // A failure to open the market only shows a toast; the page event is recorded only
                // when opening did not throw.
                private void gotoAppMarket(KKDialog dialog) {
                    try {
                        Util.openAppMarket(context, context.getPackageName());
                        MeshowUtilActionEvent.insertNormalPage(context, "104", "10404");
                    } catch (Exception e) {
                        Util.showToast(R.string.open_market_failed);
                    }
                }
            }, new BaseSignInUi.ISignInUiListener() {
                @Override
                public void onSignIn(long id, int type, String name, int position) {
                    // Without a callback the sign-in is neither forwarded nor reported; the event
                    // lists position, type, name and id in that order.
                    if (callback != null) {
                        callback.onTaskAction(id);
                        MeshowUtilActionEvent.postParamList("632", "63201", String.valueOf(position), String.valueOf(type),
                                name, String.valueOf(id));
                    }
                }
            });

            // This replays data given to setData and setTaskList before the UI existed; any of
            // these values may still be null.
            ui.updateSignInData(taskList, checkInInfo, secondCheckInInfo);
            ui.updateTaskList(goldTaskList);
        }
        return ui;
    }

    /**
     * 子类实现：创建任务UI
     *
     * @param view 根视图
     * @return 任务UI
     */
    public abstract BaseTaskUi createUi(View view);

    @Override
    protected TaskModel createModel() {
        // The model is created lazily and reused on later calls.
        if (model == null) {
            model = new TaskModel();
        }
        return model;
    }

    /**
     * 设置任务
     *
     * @param taskList 任务列表
     */
    public void setTaskList(List<GoldTaskInfo> taskList) {
        // The list is cached even when there is no UI, so initUi can apply it later.
        goldTaskList = taskList;
        if (ui != null) {
            ui.updateTaskList(taskList);
        }
    }

    /**
     * 更新余额
     *
     * @param balance 余额
     */
    public void updateBalance(long balance) {
        // The balance goes to the UI's countdown setter; without a UI it is dropped rather than
        // cached.
        if (ui != null) {
            ui.setCountdownTime(balance);
        }
    }

    /**
     * 更新计数
     *
     * @param count 计数
     */
    public void updateCount(int count) {
        // The count controls badge visibility and, like the balance, is lost if no UI exists yet.
        if (ui != null) {
            ui.setBadgeVisible(count);
        }
    }

    /**
     * 刷新任务
     *
     * @param taskId 任务ID
     */
    public void refreshTask(long taskId) {
        if (ui != null) {
            ui.showNoticeView(taskId);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        // The layout is inflated with no parent, so the root view's layout parameters are not
        // resolved against a container.
        return inflater.inflate(R.layout.task_page, null);
    }

    /**
     * 设置数据
     *
     * @param taskList            任务列表
     * @param checkInInfo         签到信息
     * @param secondCheckInInfo   签到信息
     */
    public void setData(List<GoldTaskInfo> taskList, CheckInInfo checkInInfo,
            CheckInInfo secondCheckInInfo) {
        // These are cached so that a UI created later still receives them through initUi.
        this.taskList = taskList;
        this.checkInInfo = checkInInfo;
        this.secondCheckInInfo = secondCheckInInfo;

        if (ui != null) {
            ui.updateSignInData(taskList, checkInInfo, secondCheckInInfo);
        }
    }

    /**
     * 刷新UI
     */
    public void refreshUi() {
        // The refresh loop starts only on an existing UI; calling this earlier has no effect.
        if (ui != null) {
            ui.startRefreshLoop();
        }
    }

    @Override
    public void refresh() {
        super.refresh();
    }
}
