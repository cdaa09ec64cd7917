/*
 * Base for a gold-task page: it builds the task list, progress bar, countdown, tip, badge and
 * lottery and shop buttons from the root view. Subclasses set up the task container, create the
 * adapter and run the animation. The constructor calls initViews, so the subclass hooks run before
 * the subclass's own field initialisers, and the other public methods rely on the views found
 * there. Data reaches the adapter through updateSignInData and updateTaskList, startRefreshLoop
 * replays the animation on a Handler, and onRelease unregisters the HTTP callback and cancels
 * pending handler work.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.CheckInInfo;
import com.galmeto.kkcommon.struct.GoldTaskInfo;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.util.MeshowUtil;

import java.util.List;

public abstract class BaseTaskUi extends BasePageUI implements IHttpCallback {
    protected Context context;
    private View tipView;
    private RecyclerView taskRecycler;
    private AnimProgressBar progressBar;
    private BaseTaskRecyclerAdapter adapter;
    private ITaskUiListener taskListener;
    private BaseSignInUi.ISignInUiListener signInListener;
    private RelativeLayout taskContainer;
    /**
     * Registered with the shared HttpMessageDump as soon as the object is built; onRelease removes
     * it and nulls the tag, so a second release skips the removal.
     */
    private String requestTag = HttpMessageDump.getInstance().addCallback(this);
    private Handler handler;
    /**
     * Runs left for refreshTask; startRefreshLoop resets it to 5.
     */
    private int retryCount = 5;
    private RelativeLayout animContainer;
    private ImageView animImage;
    private TextView countdownText;
    private LinearLayout lotteryButton;
    private RelativeLayout headerLayout;
    private TextView goldText;
    private TextView titleText;
    private TextView subtitleText;
    /**
     * Each run plays the animation, decrements the count and reposts itself after 100 ms while the
     * count stays positive. Starting from 5 it runs five times (the count goes 4, 3, 2, 1, 0) and
     * the last run does not repost. If any needed view or the handler is missing, the run does
     * nothing and the loop stops without decrementing.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (rootView != null && rootView instanceof ViewGroup && animImage != null && handler != null) {
                runAnimation(animContainer, animImage);
                retryCount--;
                if (retryCount>0) {
                    handler.postDelayed(refreshTask, 100);
                }
            }
        }
    };

    protected abstract void runAnimation(ViewGroup container, final ImageView animImage);

    public interface ITaskUiListener {
        void onTaskAction(long action);

        void onTaskFinished(long millis);
    }

    private ImageView badgeIcon;
    private LinearLayout shopButton;

    /**
     * The no-argument Handler uses the calling thread's Looper, so the page must be built on a
     * Looper thread; once initViews has returned, the adapter and every view field are set.
     */
    public BaseTaskUi(Context context, View rootView) {
        super(context, rootView);
        this.context = context;
        handler = new Handler();
        initViews();
    }

    /**
     * Ignored while no adapter exists.
     */
    public void updateTaskList(List<GoldTaskInfo> taskList) {
        if (adapter != null) adapter.refreshTasks(taskList);
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        if (requestTag != null) {
            HttpMessageDump.getInstance().removeCallback(requestTag);
            requestTag = null;
        }
        if (animContainer != null) animContainer.removeAllViews();
        if (tipView != null && tipView.getVisibility() == View.VISIBLE) {
            tipView.setVisibility(View.GONE);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 开始循环执行动画
     */
    public void startRefreshLoop() {
        // Resetting to 5 before posting gives a fresh five-run sequence.
        retryCount = 5;
        if (handler != null && refreshTask != null) handler.post(refreshTask);
    }

    /**
     * 控制提示框显示隐藏
     */
    public void showNoticeView(long gold) {
        // The shown flag is set before the tip appears, so it is shown only on the first call with
        // positive gold while the flag is unset; gold of 0 or less, or a flag already set, hides
        // it.
        if (gold > 0 && !MeshowSetting.getInstance().isGoldTaskTipShown()) {
            MeshowSetting.getInstance().setGoldTaskTipShown(true);
            tipView.setVisibility(View.VISIBLE);
            tipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tipView.setVisibility(View.GONE);
                }
            });
        } else {
            tipView.setVisibility(View.GONE);
        }
    }

    /**
     * Responses for requestTag arrive here but are not acted on.
     */
    @Override
    public void onResult(Parser parser) {
    }

    /**
     * The header and text views are used without null checks, so initViews must have run.
     */
    public void applyThemeColors() {
        headerLayout.setBackgroundResource(R.color.theme_header_bg);
        goldText.setTextColor(ResourceUtil.getColorById(R.color.theme_text_color));
        titleText.setTextColor(ResourceUtil.getColorById(R.color.theme_text_color));
        subtitleText.setTextColor(ResourceUtil.getColorById(R.color.theme_text_color));
    }

    protected abstract void initTaskContainer(RelativeLayout container);

    protected abstract BaseTaskRecyclerAdapter createAdapter();

    /**
     * Any null argument, or a missing adapter, leaves the page unchanged; otherwise the adapter
     * receives all three values and the list replaces the progress bar.
     */
    public void updateSignInData(List<GoldTaskInfo> goldTaskInfo, CheckInInfo checkInInfo, CheckInInfo memCheckInInfo) {
        if (goldTaskInfo == null || checkInInfo == null || adapter == null || memCheckInInfo == null) return;
        adapter.setData(goldTaskInfo, checkInInfo, memCheckInInfo);
        taskRecycler.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    public void setCountdownTime(long timeMillis) {
        if (countdownText != null) {
            countdownText.setText(Util.formatCountdown(timeMillis));
        }
    }

    /**
     * Stores both listeners so initViews can apply them to a newly created adapter, and forwards
     * them to the current adapter right away.
     */
    public void setListeners(ITaskUiListener taskListener, BaseSignInUi.ISignInUiListener signInListener) {
        this.taskListener = taskListener;
        this.signInListener = signInListener;
        if (adapter != null) {
            adapter.setTaskUiListener(taskListener);
            adapter.setSignInUiListener(signInListener);
        }
    }

    /**
     * Only type 1 shows the badge; every other value hides it.
     */
    public void setBadgeVisible(int type) {
        if (badgeIcon != null) {
            if (type == 1) badgeIcon.setVisibility(View.VISIBLE);
            else badgeIcon.setVisibility(View.GONE);
        }
    }

    protected void initViews() {
        taskContainer = (RelativeLayout) findView(R.id.task_container);
        // The container goes to the subclass before the list and the other views are looked up.
        initTaskContainer(taskContainer);
        progressBar = (AnimProgressBar) findView(R.id.progress_bar);
        taskRecycler = (RecyclerView) findView(R.id.task_recycler);
        taskRecycler.setItemAnimator(new DefaultItemAnimator());
        taskRecycler.setLayoutManager(new LinearLayoutManager(context));

        // The adapter is created after the recycler is configured and receives any listeners
        // already stored.
        adapter = createAdapter();
        if (taskListener != null) adapter.setTaskUiListener(taskListener);
        if (signInListener != null) adapter.setSignInUiListener(signInListener);
        taskRecycler.setAdapter(adapter);

        // The list is visible and the progress bar hidden from the start; updateSignInData sets
        // the same state again.
        taskRecycler.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        animContainer = (RelativeLayout) findView(R.id.anim_container);
        countdownText = (TextView) findView(R.id.countdown_text);
        animImage = (ImageView) findView(R.id.image_icon);
        tipView = findView(R.id.tip_view);

        lotteryButton = (LinearLayout) findView(R.id.lottery_button);
        badgeIcon = (ImageView) findView(R.id.badge_icon);
        // Hidden by default until setBadgeVisible(1).
        badgeIcon.setVisibility(View.GONE);

        shopButton = (LinearLayout) findView(R.id.shop_button);

        // Before opening the lottery page, the click records a recharge-page code and puts a flag
        // into the application extras; it then logs a page event.
        lotteryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonSetting.getInstance().setRechargePage("634");
                KKCommonApplication.getInstance().putExtra("key_from_lottery", true);
                MeshowUtil.openWebPage(context, context.getString(R.string.lottery_title),
                        MeshowServerConfig.GOLD_TASK_LOTTER.getUrl());
                MeshowUtilActionEvent.insertNormalPage(context, "630", "63003");
            }
        });
        shopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MeshowUtil.openWebPage(context, context.getString(R.string.shop_title),
                        MeshowServerConfig.GOLD_TASK_SHOP.getUrl());
                MeshowUtilActionEvent.insertNormalPage(context, "630", "63004");
            }
        });
        headerLayout = (RelativeLayout) findView(R.id.header_layout);
        goldText = (TextView) findView(R.id.gold_text);
        titleText = (TextView) findView(R.id.title_text);
        subtitleText = (TextView) findView(R.id.subtitle_text);
    }
}
