/*
 * Shows the gold task panel as a full-screen room pop-up. getView inflates the layout once, then
 * builds a GoldTaskPopUI for the content area and a GoldTaskMode that loads the data, and wires
 * the two together in both directions. Mode callbacks may arrive on any thread, so each one goes
 * through runOnUiThread before it touches the UI. The tab index and an optional preloaded
 * task-list parser are read only during that first build, so set them before the first getView.
 * release notifies and drops both objects and clears the cached view, so the next getView rebuilds
 * everything.
 */
package com.galmeto.meshow.goldtask;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.http.parser.GetUserTaskListParser;
import com.galmeto.kkcommon.struct.CheckInInfo;
import com.galmeto.kkcommon.struct.GoldTaskInfo;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.goldtask.traintask.pop.OnBackListener;
import com.galmeto.meshow.room.R;

import java.util.List;

public class RoomGoldTaskPop extends RoomPopableWithWindow {

    private View rootView;

    private GoldTaskPopUI popUi;

    private GoldTaskMode mode;
    private GetUserTaskListParser taskListParser;

    private RoomPopStack popStack;

    private long roomId;

    /**
     * Read only when getView first builds popUi; later changes do not reach an already built
     * panel, and release resets it to 0.
     */
    private int tabIndex;

    private Context context;

    private int width;

    private OnBackListener backListener;

    /**
     * Bound to the main looper in the constructor; runOnUiThread posts to it, and release removes
     * anything still queued.
     */
    private Handler mainHandler;

    private void onCloseClicked(View v) {
        if (getPopWindow() != null) {
            getPopWindow().dismiss();
        }
    }

    /**
     * Receives the value reported by popUi's callback and passes it to mode.claimReward; does
     * nothing once release has cleared mode.
     */
    private void onCoinsChanged(long coins) {
        if (mode != null) {
            mode.claimReward(coins);
        }
    }

    public RoomGoldTaskPop(Context context, RoomPopStack popStack, long roomId) {
        this.context = context;
        this.popStack = popStack;
        this.roomId = roomId;
        mainHandler = new Handler(Looper.getMainLooper());
        // The constructor casts context to Activity, so passing any other kind of Context throws
        // ClassCastException here.
        width = (int) (Util.getScreenWidth((Activity) RoomGoldTaskPop.this.context) * Global.density);
        MeshowUtilActionEvent.postSimple("630", "63006");
    }

    @Override
    public int getAnimStyle() {
        return R.style.gold_task_pop_style;
    }

    public void setTaskListParser(GetUserTaskListParser taskListParser) {
        this.taskListParser = taskListParser;
    }

    public void setBackListener(OnBackListener listener) {
        backListener = listener;
    }

    @Override
    public View getView() {
        // Cached after the first build: repeated calls return the same view and build no second UI
        // or mode until release clears it.
        if (rootView != null) {
            return rootView;
        }

        rootView = LayoutInflater.from(context).inflate(R.layout.room_gold_task_pop, null);
        rootView.findViewById(R.id.gold_task_pop_close).setOnClickListener(this::onCloseClicked);

        // tabIndex and roomId are captured here, at construction of the panel UI.
        popUi = new GoldTaskPopUI(context, rootView.findViewById(R.id.gold_task_pop_content), false, popStack, roomId, tabIndex);
        popUi.setCallback(this::onCoinsChanged);
        popUi.setBackListener(new GoldTaskPopBackListener(this));

        mode = new GoldTaskMode(context);
        mode.setCallback(new GoldTaskMode.IUserTaskListCallback() {

            @Override
            public void onTaskListLoaded(List<GoldTaskInfo> tasks, CheckInInfo mon_checkin_info,
                                         CheckInInfo week_checkin_info) {
                // Each callback switches to the main thread and only then checks popUi, so events
                // that arrive after release change nothing.
                runOnUiThread(() -> updateTaskList(tasks, mon_checkin_info, week_checkin_info));
            }

            private void updateTaskList(List<GoldTaskInfo> tasks, CheckInInfo monCheckIn, CheckInInfo weekCheckIn) {
                if (popUi != null) {
                    popUi.updateTasks(tasks, monCheckIn, weekCheckIn);
                }
            }

            @Override
            public void onGoldChanged(long newGold) {
                runOnUiThread(() -> updateCoins(newGold));
            }

            private void updateCoins(long coins) {
                if (popUi != null) {
                    // The new gold value is handed to popUi.setUserId as it stands.
                    popUi.setUserId(coins);
                }
            }

            @Override
            public void onRewardClaimed(long taskId, List<GoldTaskInfo> tasks, CheckInInfo monCheckIn, CheckInInfo weekCheckIn, long taskCoinBase) {
                runOnUiThread(() -> updateTaskListWithCheckIn(taskId, tasks, monCheckIn, weekCheckIn, taskCoinBase));
            }

            private void updateTaskListWithCheckIn(long taskId, List<GoldTaskInfo> tasks, CheckInInfo monCheckIn, CheckInInfo weekCheckIn, long taskCoinBase) {
                if (popUi != null) {
                    popUi.updateTaskInfo(taskId, tasks, monCheckIn, weekCheckIn, taskCoinBase);
                }
            }

            @Override
            public void onDrawStatusChanged(int count) {
                runOnUiThread(() -> updateSignInDays(count));
            }

            private void updateSignInDays(int count) {
                if (popUi != null) {
                    popUi.setProgress(count);
                }
            }
        });

        if (mode != null) {
            // A parser supplied through setTaskListParser is used directly instead of issuing a
            // fresh task-list request; gold and charge-lottery status are requested either way.
            if (taskListParser == null) {
                mode.requestUserTaskList();
            } else {
                mode.onTaskListParsed(taskListParser);
            }
            mode.refreshGold();
            mode.requestChargeLotteryStatus();
        }
        return rootView;
    }

    /**
     * Runs the task inline when already on the main thread, so UI updates keep their order without
     * a delay; otherwise it posts the task to the main-looper handler.
     */
    public void runOnUiThread(Runnable runnable) {
        if (Util.isMainThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    @Override
    public Drawable getBackground() {
        // Gives the window a transparent background, so only the inflated layout is visible.
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public boolean isOutsideTouchable2() {
        return true;
    }

    /**
     * The window covers the whole screen, so there is no outside area to touch.
     */
    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getTag() {
        return "630";
    }

    /**
     * Both calls are null-guarded, so calling this before getView or after release does nothing.
     */
    public void onResume() {
        // The pages name their hooks the other way round (PageWrapper): onActivityDestroyed
        // resumes them and onActivityResumed releases them.
        if (popUi != null)
            popUi.onActivityDestroyed();
        if (mode != null) {
            mode.onActivityResumed();
        }
    }

    /**
     * Each object is notified before its reference is dropped. Removing the handler's callbacks
     * discards UI updates still queued from mode. Clearing rootView and resetting tabIndex to 0
     * make the next getView start from a fresh build.
     */
    public void release() {
        if (popUi != null) {
            popUi.onActivityResumed();
            popUi = null;
        }
        if (mode != null) {
            mode.onActivityDestroyed();
            mode = null;
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        taskListParser = null;
        rootView = null;
        this.tabIndex = 0;
    }
}
