/*
 * Shows the train-task list in a recycler that starts hidden behind a loading indicator. loadTasks
 * submits a TrainTaskReq, and onTasksLoaded either fills the adapter or shows a retry view. The
 * adapter reports error codes back, and showErrorDialog turns codes 1004 and 1006 into dialogs.
 * The 1006 path opens the app market and submits FinishGoodTaskReq, whose success reloads the
 * list. initViews only shows the loading state. Requests are sent from a retry tap, from
 * onActivityDestroyed and after a successful finish. The subclass supplies the action-button
 * behaviour and a hook for when the password page opens.
 */
package com.galmeto.meshow.goldtask.traintask;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkcommon.listener.OnActivityStateListener;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.FinishGoodTaskReq;
import com.galmeto.meshow.room.sns.req.TrainTaskReq;
import com.galmeto.meshow.room.struct.TrainTaskBean;

import java.util.List;

public abstract class BaseTaskUI implements OnActivityStateListener {

    private Context context;
    private View rootView;

    private AnimProgressBar progressBar;
    private IRecyclerView recyclerView;
    private TaskAdapter adapter;

    public BaseTaskUI(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        initViews();
    }

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.roomResId236);
        progressBar = rootView.findViewById(R.id.progress_bar);

        rootView.findViewById(R.id.action_view).setOnClickListener(this::onTrainClick);

        ((TextView) rootView.findViewById(R.id.title_text)).setText(R.string.train_task_title);

        adapter = new TaskAdapter(context);
        // Each error code from the adapter is routed to showErrorDialog. Codes it does not list
        // are ignored.
        adapter.setOnTaskListener(code -> onErrorCode(code));

        recyclerView.setVisibility(View.GONE);
        progressBar.showLoading();

        // Refresh and load-more are both off because the whole list arrives in one request with no
        // paging.
        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setIAdapter(adapter);

        progressBar.setRetryClickListener(this::onRetryClick);
    }

    /**
     * Hides the list and shows loading again before resubmitting, so a second failure lands back
     * on the retry view.
     */
    private void onRetryClick(View v) {
        recyclerView.setVisibility(View.GONE);
        progressBar.showLoading();
        loadTasks();
    }

    private void onTrainClick(View v) {
        onTrainAction();
        MeshowUtilActionEvent.postSimple("618", "61801");
    }

    public abstract void onTrainAction();

    /**
     * A failed parse result only switches to the retry view and leaves the adapter's current tasks
     * as they are.
     */
    private void onTasksLoaded(ObjectValueParser<TrainTaskBean> parser) throws Exception {
        if (parser.isSuccess()) {
            showTasks(parser.getValue().getTaskList());
        } else {
            showRetryView();
        }
    }

    /**
     * Only a successful finish triggers a reload. A failure changes nothing on screen.
     */
    private void onFinishResult(RcParser parser) throws Exception {
        if (parser.isSuccess()) {
            loadTasks();
        }
    }

    private void loadTasks() {
        HttpTaskManager.getInstance().submit(new TrainTaskReq(context, this::onTasksLoaded));
    }

    /**
     * The adapter is filled before the list is shown, so the recycler never appears with stale
     * rows.
     */
    private void showTasks(List<TrainTaskBean.TaskListBean> tasks) {
        adapter.setTasks(tasks);
        progressBar.hideAll();
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void showRetryView() {
        progressBar.setRetryView(R.string.load_failed_retry);
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    private void onErrorCode(int code) {
        // 显示对应错误码的弹窗
        showErrorDialog(code);
    }

    private void showErrorDialog(int errorCode) {
        // Each dialog button posts its own action event. Any other code falls through to default
        // and shows nothing.
        switch (errorCode) {
            case 1004: {
                MeshowUtilActionEvent.postSimple("618", "61802");
                KKDialog.Builder builder = new KKDialog.Builder(context);
                builder.setMessage(context.getString(com.galmeto.kkcommon.R.string.password_dialog_message));
                builder.setPositiveButton(context.getString(com.galmeto.kkcommon.R.string.password_dialog_confirm), dialog -> {
                    openForgotPassword(dialog);
                });

                builder.setNeutralButton(context.getString(com.galmeto.kkcommon.R.string.password_dialog_cancel), dialog -> {
                    MeshowUtilActionEvent.postSimple("618", "61803");
                });
                builder.create2().show();
                break;
            }
            case 1006: {
                MeshowUtilActionEvent.postSimple("618", "61807");
                new KKDialog.Builder(context)
                        .setMessage(R.string.good_task_message)
                        .setPositiveButton(R.string.good_task_confirm, dialog -> finishTask(dialog))
                        .setNeutralButton(R.string.good_task_cancel, dialog -> MeshowUtilActionEvent.postSimple("618", "61805"))
                        .create2().show();
                break;
            }
            default:
                break;
        }

    }

    /**
     * openAppMarket runs first inside the try. If it throws, the finish request is never submitted
     * and only a toast appears. The action event is posted in both cases.
     */
    private void finishTask(KKDialog dialog) {

        try {
            Util.openAppMarket(context, context.getPackageName());
            HttpTaskManager.getInstance().submit(new FinishGoodTaskReq(context, this::onFinishResult));
        } catch (Exception e) {
            Util.showToastById(R.string.open_market_failed);
        }
        MeshowUtilActionEvent.postSimple("618", "61806");
    }

    /**
     * The activity class is looked up by name at runtime. If it cannot be found, only the stack
     * trace is printed and onPasswordPageOpened is skipped, while the event below is still posted.
     */
    private void openForgotPassword(KKDialog dialog) {
        try {
            Intent intent = new Intent(context, Class.forName("com.galmeto.meshow.retrievepw.ForgotPassWordActivity"));
            intent.putExtra("phoneSmsType", 40000025);
            context.startActivity(intent);
            onPasswordPageOpened();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        MeshowUtilActionEvent.postSimple("618", "61804");
    }

    @Override
    public void onActivityResumed() {
        // On resume the adapter's tasks are cleared and nothing is reloaded here.
        if (adapter != null) {
            adapter.clearTasks();
        }
    }

    @Override
    public void onActivityPaused() {
    }

    @Override
    public void onActivityDestroyed() {
        // Destroy submits a fresh task request.
        loadTasks();
    }

    public abstract void onPasswordPageOpened();
}
