/*
 * Hosts the standalone gold task screen. onCreate builds a GoldTaskActivityUI over the content
 * view and a GoldTaskMode, then wires them both ways: task claims from the UI become claimReward
 * calls on the mode, and the mode's results come back through an IUserTaskListCallback. That
 * callback moves each result onto the UI thread before touching the UI. Once the callback is set,
 * onCreate starts three requests: task list, gold and lottery draw status. Pause, resume and
 * destroy are passed on to both objects, each behind a null check.
 */
package com.galmeto.meshow.goldtask;

import android.os.Bundle;
import android.view.View;

import com.galmeto.kkannotation.Autowired;
import com.galmeto.kkannotation.Route;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.struct.CheckInInfo;
import com.galmeto.kkcommon.struct.GoldTaskInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.meshow.room.R;

import java.util.List;

/**
 * 金币任务独立页面
 */
@Route(path = "/goldTask", desc = "gold task")
public class GoldTaskActivity extends BaseActivity {
    
    /**
     * Both objects stay null until onCreate runs, so every lifecycle hook checks them before use.
     */
    private GoldTaskMode taskMode;
    private GoldTaskActivityUI activityUi;

    /**
     * Filled from the intent extra "currentPage" by injection before onCreate reads it. The value
     * 1 posts one extra event, and the value is also passed to the UI.
     */
    @Autowired
    int currentPage;

    /**
     * The UI callback is attached before taskMode is assigned, so the null check covers a claim
     * made in that gap.
     */
    private void claimReward(long taskId) {
        if (taskMode != null) {
            taskMode.claimReward(taskId);
        }
    }

    /**
     * Finishes first and posts the close event afterwards.
     */
    private void onCloseClicked(View v){
        finish();
        MeshowUtilActionEvent.postSimple("630", "63005");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_task);
        Log.d("dev","current page="+currentPage);

        findViewById(R.id.gold_task_back).setOnClickListener(this::onCloseClicked);

        MeshowUtilActionEvent.postSimple("630", "63006");
        if (currentPage == 1){
            MeshowUtilActionEvent.postSimple("190", "19015");
        }

        activityUi = new GoldTaskActivityUI(this, findViewById(R.id.gold_task_content),false,currentPage);
        // Claims from the task UI are routed through claimReward rather than straight to the mode,
        // which does not exist yet at this point.
        activityUi.setCallback(this::claimReward);
        taskMode = new GoldTaskMode(this);
        // The callback must be set before the requests below, because GoldTaskMode drops any
        // result that arrives while its callback is null.
        taskMode.setCallback(new GoldTaskMode.IUserTaskListCallback() {
            @Override
            public void onTaskListLoaded(List<GoldTaskInfo> tasks, CheckInInfo w, CheckInInfo m) {
                // runOnUiThread runs the update at once when already on the main thread, and
                // otherwise posts it there.
                runOnUiThread(() -> showTaskList(tasks, w, m));
            }

            private void showTaskList(List<GoldTaskInfo> tasks, CheckInInfo w, CheckInInfo m) {
                if (activityUi != null) {
                    activityUi.updateTasks(tasks, w, m);
                }
            }

            @Override
            public void onRewardClaimed(long taskId, List<GoldTaskInfo> tasks, CheckInInfo w, CheckInInfo m, long gold) {
                runOnUiThread(() -> showRewardClaimed(taskId, tasks, w, m,gold));
            }

            private void showRewardClaimed(long taskId, List<GoldTaskInfo> tasks, CheckInInfo w, CheckInInfo m, long gold) {
                if (activityUi != null) {
                    activityUi.updateTaskInfo(taskId, tasks, w, m, gold);
                }
            }

            @Override
            public void onDrawStatusChanged(int count) {
                runOnUiThread(() -> showDrawCount(count));
            }

            private void showDrawCount(int count) {
                if (activityUi != null) {
                    activityUi.setProgress(count);
                }
            }

            @Override
            public void onGoldChanged(long gold) {
                runOnUiThread(() -> showGold(gold));
            }

            private void showGold(long gold) {
                if (activityUi != null) {
                    activityUi.setUserId(gold);
                }
            }
        });
        // Once the token check inside passes, the three requests are sent independently, and each
        // answer reaches the UI through its own callback method.
        taskMode.requestUserTaskList();
        taskMode.refreshGold();
        taskMode.requestChargeLotteryStatus();
    }

    @Override
    protected void onDestroy() {
        // Calling the mode's onActivityDestroyed unregisters it from message dispatch and cancels
        // any delayed task list reload, so no result arrives after the screen is gone.
        super.onDestroy();
        if (activityUi != null) {
            // The pages name their hooks the other way round (PageWrapper): onActivityResumed
            // releases them.
            activityUi.onActivityResumed();
        }
        if (taskMode != null) {
            taskMode.onActivityDestroyed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (activityUi != null) {
            activityUi.onActivityPaused();
        }
        if (taskMode != null) {
            taskMode.onActivityPaused();
        }
    }

    /**
     * On resume the mode refetches gold if it changed while away, and reloads the tasks or the
     * draw status if a return flag was left for it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (null != activityUi) {
            activityUi.onResume();
        }
        if (null != taskMode) {
            taskMode.onActivityResumed();
        }
    }
}
