/*
 * Base fragment for one channel list on the home page. It builds or reuses a root view and creates
 * its model by reflection from the generic type argument. It wires pull-to-refresh, the loading
 * bar and a shared empty/no-network view, then hands further setup to subclasses through
 * onViewReady and onPostViewCreated. A scroll listener adds up recorded item heights to get scroll
 * distance and direction, which drive the top-view listener and scroll statistics; when scrolling
 * stops it picks a fully visible item in random order and auto-plays it. playingView and
 * playingPosition are shared by the scroll, lifecycle, visibility, click and message paths, which
 * each stop or reschedule playback.
 */
package com.galmeto.meshow.main.homeFrag;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galmeto.android.KKSp;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkbasiclib.callbacks.TCallback1;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.KKSpUtil;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.ActivityInfo;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.RandomUtil;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.UrlChecker;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.episode.EpisodeListActivity;
import com.galmeto.meshow.main.homeFrag.adapter.BaseTwoLineAdapter;
import com.galmeto.meshow.main.homeFrag.adapter.ViewHolder;
import com.galmeto.meshow.main.homeFrag.i.IBaseView;
import com.galmeto.meshow.main.homeFrag.m.IBaseModel;
import com.galmeto.meshow.main.homeFrag.statistic.HallStatisticManager;
import com.galmeto.meshow.main.liveroom.PullToRefresh;
import com.galmeto.meshow.room.roomdata.RoomDataCollection;
import com.galmeto.meshow.room.struct.ColumnItem;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;

/**
 * 首页各个频道fragment的基类
 */
public abstract class BaseHomeSonFragment<M extends IBaseModel> extends Fragment implements IBaseView, IHttpCallback {

    /**
     * Gets scroll-driven show, hide, idle and scrolled callbacks for the host's top view; when it
     * is null every such callback is skipped.
     */
    private HomeFragment.OnTopViewListener topViewListener;
    public ColumnItem.cdnState cdnState;

    /**
     * 定义控件区域
     */
    private View rootView; //根view
    /**
     * Shared by the no-data and no-network states; showEmptyView and showNoNetwork each swap the
     * icon, the tip text and the click listener before showing it.
     */
    private View emptyLayout; //暂无数据或无网络view
    private ImageView emptyIcon;
    private TextView emptyTips;
    private AnimProgressBar progressBar;//进度条
    protected PullToRefresh refreshLayout;
    /**
     * Used to build statistic codes as "71" followed by the id (channel 5 gives "715", -1 gives
     * "7100"); it is saved under "key_chanel" and restored only while it is still 0.
     */
    public int channelId;//本fragment的频道ID
    protected M model;

    /**
     * Written only by setUserVisible; scheduleAutoPlay and reportStatsIfVisible do nothing while
     * it is false.
     */
    private boolean userVisible; //当前是否对用户可见
    /**
     * True when onCreateView found an existing rootView with no parent; onViewCreated then skips
     * all of its setup, keeping the views and listeners from the first creation.
     */
    protected boolean viewReused; // 是否重用之前的界面
    /**
     * Key returned by HttpMessageDump.addCallback in onActivityCreated; onDestroy needs it to
     * unregister this fragment.
     */
    private String httpDumpKey; //消息分发器登记编号

    /**
     * 数据加载逻辑流相关变量
     */
    public int loadCount = 0;
    public boolean hasLoaded = false;// 是否已加载过数据
    /**
     * Starts at -2, so requestLoad with type 1 or 2 does not count until something raises it to -1
     * or more. The first time it reaches 1, resetRefreshCount is posted for 600000 ms later (ten
     * minutes), and that drops any positive count to -1. Example: from -1, one pull gives 0 and a
     * second pull gives 1, which schedules the reset.
     */
    public int refreshCount = -2; // 当前频道刷新请求计数
    /**
     * Outside handle that the PullToRefresh handle built in onViewCreated forwards onRefresh,
     * onStart and onRelease to; set through setUpdateHandle2.
     */
    protected PullToRefresh.UpdateHandle updateHandle;


    /**
     * 监听listview滚动相关变量
     */
    private Object scrollLock = new Object();
    /**
     * Pixels scrolled from the top of the list: the recorded heights of all items above the first
     * visible one, minus that item's top.
     */
    private long scrollDistance = 0;
    /**
     * Value from the previous onScroll, used so onTopViewScrolled fires only on the event where
     * the distance first goes above Global.scrollThreshold.
     */
    private long lastScrollDistance = 0;
    private int lastFirstVisible = 0;
    private int lastTop = 0;
    /**
     * 0 means no direction was found; it stays unchanged on events where scrollDistance is 0.
     */
    private int lastDirection = 0;// 1 up  2 down
    /**
     * 记录各item的高度和顶部位置，用于累加计算滚动距离
     */
    class ItemRecord {
        int height = 0;
        int top = 0;
    }

    /**
     * Keyed by adapter position. Entries exist only for positions that were first visible during a
     * non-idle onScroll, so a position skipped by a fast fling adds nothing to the height sum.
     */
    private SparseArray itemRecords = new SparseArray<>(0);

    // 主线程handler
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    // 上一次刷新时间
    private long lastRefreshTime = System.currentTimeMillis();

    // 自动播放相关变量
    private int playingPosition = -1;
    /**
     * Item view now auto-playing, with playingPosition holding the list's first visible position
     * when it started, or -1. Every stop path clears both.
     */
    private View playingView;

    @Override
    public void onDestroy() {
        // listview中scrollListener
        scrollListener = null;
        // Drops pending main-handler posts such as the refresh-count reset, hideLoadingTask and
        // scroll-to-top; autoPlayTask is posted on rootView, not on this handler.
        mainHandler.removeCallbacksAndMessages(null);
        //注销消息分发登记
        if (!TextUtils.isEmpty(httpDumpKey)) {
            // Skipped when onActivityCreated never ran, since no key was stored then.
            HttpMessageDump.getInstance().unregister(httpDumpKey);
        }
        bannerClickListener = null;
        super.onDestroy();
    }

    /**
     * 清除当前播放记录，并尝试停止该view的播放，停止成功返回TRUE
     *
     * @param view
     * @return
     */
    private Boolean checkAndResetPlaying(View view) {
        // Clears the playing record before the stop attempt, so the fragment stops tracking the
        // view even when stopAutoPlay returns false; the result goes back through
        // checkFullyVisible.
        ViewHolder vh = (ViewHolder) view.getTag();
        playingView = null;
        playingPosition = -1;

        if (vh.stopAutoPlay()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 列表滚动监听：统计上报、顶部视图控制及自动播放
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        // 上次第一个可见item
        private int lastFirstVisibleItem;
        // 上次可见个数
        private int lastVisibleCount;
        // 滚动状态0 不滚动
        private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

        /**
         * 滚动时调用
         *
         * @param view             listview
         * @param firstVisibleItem 第一个可见item
         * @param visibleItemCount 可见item个数
         * @param totalItemCount   所有item个数
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Holds scrollLock so the shared distance and direction fields are updated as one
            // step.
            synchronized (scrollLock) {
                // 当前为滚动停止状态则不执行
                if (scrollState == 0) {
                    // While idle (state 0), onScroll calls caused by layout or adapter changes are
                    // ignored; only touch and fling update tracking and statistics.
                    return;
                }
                String msg = "hall listview onScroll  " + firstVisibleItem + "," + visibleItemCount + "," + totalItemCount;
                Log.logHttpReturn("hsw", msg);
                // 第一个可见item
                lastFirstVisibleItem = firstVisibleItem;
                // 可见个数
                lastVisibleCount = visibleItemCount;
                // 设置滚动区
                HallStatisticManager.setRangeBounds(channelId, firstVisibleItem, firstVisibleItem + visibleItemCount);
                // 如果播放状态view不为空，检查其是否仍完全可见
                if (playingView != null) {
                    // 完全可见时不处理，否则清除播放记录并停止播放
                    checkFullyVisible(playingView, e -> false, BaseHomeSonFragment.this::checkAndResetPlaying);
                }

                // Child 0 is the first visible item; it is null when the list has no children, and
                // then only the statistics above run.
                View firstView = view.getChildAt(0);
                // 滚动方向
                int direction = 0;
                if (firstView != null) {
                    ItemRecord ir = (ItemRecord) itemRecords.get(firstVisibleItem);
                    if (ir == null) {
                        ir = new ItemRecord();
                    }
                    ir.height = firstView.getHeight();
                    ir.top = firstView.getTop();
                    // For a key that is not larger than the largest stored key, SparseArray.append
                    // falls back to put, so re-recording a position replaces its entry.
                    itemRecords.append(firstVisibleItem, ir);
                    // 整个列表滚动的高度
                    int totalHeight = 0;
                    // Example: positions 0 and 1 were recorded at 300 px each and position 2 is
                    // first visible with top -50, so the distance is 600 - (-50) = 650.
                    for (int i = 0; i < firstVisibleItem; i++) {
                        ItemRecord record = (ItemRecord) itemRecords.get(i);
                        if (record != null) {
                            totalHeight += record.height;
                        }
                    }
                    scrollDistance = totalHeight - ir.top;
                    // 滚动距离大于滚动阈值，之前的距离小于滚动阈值
                    if (scrollDistance > Global.scrollThreshold && lastScrollDistance <= Global.scrollThreshold) {
                        // Fires once per crossing: only when the previous distance was at or below
                        // the threshold and the current one is above it.
                        if (topViewListener != null) {
                            topViewListener.onTopViewScrolled();
                        }
                    }
                    // 保留之前的滚动距离
                    lastScrollDistance = scrollDistance;

                    int top = firstView.getTop();
                    // 计算滚动方向
                    if (firstVisibleItem > lastFirstVisible) {
                        // 1 means the first visible index grew; when the index is the same, a
                        // smaller top than last time also gives 1 and a larger top gives 2.
                        direction = 1;
                    } else if (firstVisibleItem < lastFirstVisible) {
                        direction = 2;
                    } else {
                        if (top < lastTop) {
                            direction = 1;
                        } else if (top > lastTop) {
                            direction = 2;
                        }
                    }
                    // 如果方向向下
                    if (direction == 2) {
                        // 上次方向也为向下，滚动高度大于阈值,并且topViewListener不为空
                        if (lastDirection == direction && scrollDistance > Global.scrollThreshold && topViewListener != null) {
                            // Needs two events in a row in direction 2 with the distance still
                            // past the threshold.
                            topViewListener.onTopViewIdle();
                        }
                    }
                    // Saved before the early return below, so the next event always compares
                    // against this one.
                    lastFirstVisible = firstVisibleItem;
                    lastTop = top;

                    // 未滚动时不更新方向
                    if (scrollDistance == 0) {
                        // A distance of 0 leaves lastDirection as it was.
                        return;
                    } else {
                        // 大于滚动阈值
                        if (scrollDistance >= Global.scrollThreshold) {
                            // The top view is shown or hidden only when this event's direction
                            // matches the previous event's, so one reversing event changes
                            // nothing.
                            if (lastDirection == direction) {
                                // 如果是向上方向
                                if (direction == 1) {
                                    if (topViewListener != null) {
                                        topViewListener.showTopView();
                                    }
                                } else if (direction == 2) {
                                    if (topViewListener != null) {
                                        topViewListener.hideTopView();
                                    }
                                }
                            }
                        } else {
                            // Below the threshold the top view is hidden whatever the direction.
                            if (topViewListener != null) {
                                topViewListener.hideTopView();
                            }
                        }
                    }
                    // Also stores 0 when neither the index nor the top changed.
                    lastDirection = direction;
                }
            }
        }

        /**
         * 滚动状态改变调用
         *
         * @param view 当前listview
         * @param scrollState
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Stored for onScroll, which ignores events while this is 0.
            this.scrollState = scrollState;
            // 当前滚动停止
            if (scrollState == 0) {
                // 记录更新时间
                recordRefreshTime();
                // 对可见item尝试自动播放
                autoPlayVisibleItems(view, 0, lastVisibleCount);
                // Uses the values saved by the last non-idle onScroll; with no such call, the
                // count is 0 and the auto-play scan above checks nothing.
                int firstVisiblePosition = lastFirstVisibleItem;
                int lastVisiblePosition = firstVisiblePosition + lastVisibleCount;
                HallStatisticManager.reportScroll(channelId, firstVisiblePosition, lastVisiblePosition);
                // 当前状态为手动滚动
            } else if (scrollState == 1) {
                // State 1 is a touch scroll; a fling (state 2) only updates the stored state.
                HallStatisticManager.touchRange(channelId);
            }
            String msg = "hall listview onScrollStateChanged  " + scrollState;
            Log.logHttpReturn("hsw", msg);
        }
    };

    /**
     * 记录刷新时间
     */
    public void recordRefreshTime() {
        // Also called when scrolling stops, so scrolling postpones checkAutoRefresh.
        lastRefreshTime = System.currentTimeMillis();
    }

    /**
     * 距上次刷新超过175秒则重新加载，超过55秒则回调onRefreshTimeout
     */
    public void checkAutoRefresh() {
        // Example: 180 s since the last record gives requestLoad(2) and a new record; 60 s calls
        // onRefreshTimeout; 30 s does nothing.
        long now = System.currentTimeMillis();
        if (now - lastRefreshTime > 175000L) {
            requestLoad(2);
            recordRefreshTime();
        } else if (now - lastRefreshTime > 55000L) {
            onRefreshTimeout();
        }
    }

    /**
     * In this class it only counts: type 0 (retry) is never counted, and types 1 and 2 are subject
     * to the refreshCount rules.
     */
    protected void requestLoad(int type) {
        //type =0 重试 1 下拉刷新 2 超时自动刷新
        if (type != 0) {
            if (refreshCount < -1) {
                return;
            }
            // 加载次数
            refreshCount++;
            // 第一次刷新时启动重置计数的定时器
            if (refreshCount == 1) {
                mainHandler.postDelayed(this::resetRefreshCount, 600000);
            }
        }
    }

    /**
     * 显示无网络View
     */
    private void showNoNetwork() {
        // Unlike the no-data state, this one is clickable and retries through onRetryClicked.
        emptyIcon.setImageResource(R.drawable.basic_kbao_fail);
        emptyTips.setText(getContext().getResources().getString(R.string.kk_meshow_channel_no_newwork_tip));
        emptyLayout.setOnClickListener(this::onRetryClicked);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Retry click from the progress bar; a retry is never counted in refreshCount.
     */
    private void onLoadingRetry(View view) {
        requestLoad(0);
    }

    /**
     * Does nothing when nothing is playing; otherwise it stops the holder and clears the record
     * whatever stopAutoPlay returns.
     */
    private void stopAutoPlay() {
        if (playingView != null) {
            ViewHolder vh = (ViewHolder) playingView.getTag();
            vh.stopAutoPlay();
            playingView = null;
            playingPosition = -1;
        }
    }

    private void startAutoPlay() {
        // Tries child indexes 0 to 4 of the list; indexes past the child count return null and are
        // skipped.
        autoPlayVisibleItems(getListView(), 0, 5); //在前5个可见item中尝试自动播放
    }

    /**
     * 开始自动播放
     */
    Runnable autoPlayTask = this::startAutoPlay;

    /**
     * 检查自动播放状态
     *
     * @param item
     * @return
     */
    private Boolean checkAutoPlayable(View item) {
        // The fully-visible callback for the current playing view: if it is still playing, it is
        // kept (false); otherwise the record is cleared only when stopAutoPlay returns true.
        ViewHolder vh = (ViewHolder) item.getTag();
        if (vh.isPlaying()) {
            return false;
        } else if (vh.stopAutoPlay()) {
            playingView = null;
            playingPosition = -1;
            return true;
        } else {
            return false;
        }
    }

    /**
     * 尝试播放
     *
     * @param item
     * @param firstVisiblePosition
     * @param vh
     * @param v
     * @return
     */
    private Boolean tryPlayItem(View item, int firstVisiblePosition, Object vh, View v) {
        // Claims the single playing slot only when it is empty, recording the view and position
        // before starting; once claimed it returns true, which ends the caller's scan.
        if (playingView == null) {
            playingView = item;
            playingPosition = firstVisiblePosition;
            if (((ViewHolder) vh).startAutoPlay()) {
                return true;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Sends a message to the "HomeFragment" receiver first, then runs an uncounted retry load.
     */
    private void onRetryClicked(View view) {
        HttpMessageDump.getInstance().sendAsync("HomeFragment", -65488);
        requestLoad(0);
    }

    /**
     * 尝试停止自动播放
     *
     * @param holder
     * @return
     */
    private Boolean checkPlayingHolder(View holder) {
        // The not-fully-visible callback for the current playing view: it clears the record first,
        // then returns whether the stop succeeded.
        ViewHolder vh = (ViewHolder) holder.getTag();
        playingView = null;
        playingPosition = -1;
        if (vh.stopAutoPlay()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Removing any queued task first means repeated calls within a second start only one auto-play
     * pass, one second after the last call.
     */
    private synchronized void scheduleAutoPlay() {
        if (!userVisible) {
            return;
        }
        if (rootView != null) {
            // 移除已排队的播放任务，延迟1秒重新执行
            rootView.removeCallbacks(autoPlayTask);
            rootView.postDelayed(autoPlayTask, 1000);
        }
    }

    /**
     * 重置刷新计数
     */
    private void resetRefreshCount() {
        // Leaves 0 and negative counts as they are.
        if (refreshCount > 0) {
            refreshCount = -1;
        }
    }

    public M getModel() {
        return model;
    }

    /**
     * Reports statistics only on a change from visible to hidden, then goes through
     * onHiddenChanged, which stops play or schedules it.
     */
    public void setUserVisible(boolean visible) {
        // 不可见时上报统计
        if (userVisible && !visible) {
            reportCollect();
        }
        userVisible = visible;
        onHiddenChanged(!visible);
    }

    /**
     * 如果用户可见，就上传统计
     */
    protected void reportStatsIfVisible() {
        // Used on pause and on stop messages, so statistics go out only when the channel was on
        // screen.
        if (userVisible) {
            reportCollect();
        }
    }

    /**
     * A null or empty tag makes reportCollect skip the report.
     */
    protected abstract String getCollectTag();

    /**
     * 显示无内容view
     */
    protected void showEmptyView() {
        // Sets no click listener, so the no-data state cannot be tapped to retry.
        emptyIcon.setImageResource(R.drawable.kk_kbao_empty_img);
        emptyTips.setText(getContext().getResources().getString(R.string.kk_meshow_channel_no_data_tip));
        emptyLayout.setOnClickListener(null);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 查找根View中控件
     *
     * @param id
     * @return
     */
    public View findViewInRoot(int id) {
        // Returns null before the root view exists.
        if (rootView != null) {
            return rootView.findViewById(id);
        } else {
            return null;
        }
    }

    public void scrollListToTop() {
        if (getListView() != null) {
            // Posted to the main handler so the smooth scroll runs on the main thread, including
            // when a message callback starts it.
            mainHandler.post(this::scrollToTop);
        }
    }

    private void scrollToTop() {
        getListView().smoothScrollToPosition(0);
    }

    // 获取view
    public ListView getListView() {
        // Returns null here, so scrolling to top, auto-play and the no-network check do nothing
        // unless this is overridden.
        return null;
    }

    public void bindScrollListener(ListView listView) {
        // Does nothing once onDestroy has set scrollListener to null.
        if (listView != null && scrollListener != null) {
            listView.setOnScrollListener(scrollListener);
        }
    }

    /**
     * 创建contentView
     *
     * @param inflater
     * @param container
     * @return
     */
    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    /**
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The returned key is kept for the unregister call in onDestroy.
        super.onActivityCreated(savedInstanceState);
        // 注册消息回调
        httpDumpKey = HttpMessageDump.getInstance().addCallback(this);
    }

    /**
     * 创建RootView
     *
     * @param inflater           要放置的布局器
     * @param container          要放置的容器
     * @param savedInstanceState 保存的状态
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 根view已存在且有父容器时，将其移出后直接复用
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
            // A root view still attached to an old parent is detached and returned at once;
            // viewReused and the model are left as they were.
            return rootView;
        }
        // 当根view为空赋值为false，不为空赋值为true
        viewReused = rootView != null;
        // 当根view为空执行
        if (rootView == null) {
            // 创建根view
            rootView = createContentView(inflater, container);
        }
        // model为空初始化model
        if (model == null) {
            // Also runs again on later creations if an earlier reflective creation failed and left
            // model null.
            initModel();
        }

        // 返回rootView
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching here lets the cached rootView be attached to a new container the next time
        // onCreateView runs.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    /**
     * 查看是否有上报数据 有则上报
     */
    protected void reportCollect() {
        String tag = getCollectTag();
        if (!TextUtils.isEmpty(tag)) {
            Log.logDoTaskMsgIn(this.getClass().getSimpleName(), "channel_" + channelId + " collect=> " + tag);
            // Example: channel 12 with tag "x" posts code "7112", event "3001", value "x".
            MeshowUtilActionEvent.postStat(channelId == -1 ? "71" + "00" : "71" + channelId, "3001", tag);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hidden stops playback at once; shown queues an auto-play pass one second later.
        super.onHiddenChanged(hidden);
        if (hidden) {
            stopAutoPlay();
        } else {
            scheduleAutoPlay();
        }
    }

    public void setUpdateHandle2(PullToRefresh.UpdateHandle updateHandle) {
        // Can be set before or after onViewCreated, because the refresh handle reads the field at
        // call time.
        this.updateHandle = updateHandle;
    }

    /**
     * 结束刷新
     */
    public void onRefreshComplete() {
        // Cancels a pending hideLoadingTask so it cannot bring the loading state back after
        // completion. The label uses the current time as "HH:mm", for example "14:05".
        mainHandler.removeCallbacks(hideLoadingTask);
        emptyLayout.setVisibility(View.GONE);
        progressBar.hideAll();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String lastUpdate = sdf.format(System.currentTimeMillis());
        refreshLayout.finishRefresh(ResourceUtil.getStringFormatted(R.string.last_update, lastUpdate));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Statistics go out before playback stops, and only if the channel is visible.
        reportStatsIfVisible(); //上报统计
        stopAutoPlay(); //停止播放
    }

    @Override
    public void onResume() {
        super.onResume();
        // A nested channel resumes auto-play only if its parent fragment is not hidden; a
        // top-level one always schedules it, subject to userVisible.
        Fragment parent = getParentFragment();
        if (parent != null) {
            if (!parent.isHidden()) {
                scheduleAutoPlay();
            }
        } else {
            scheduleAutoPlay();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Lets a recreated fragment get its channel back in onViewCreated.
        outState.putInt("key_chanel", channelId);
        super.onSaveInstanceState(outState);
    }

    /**
     * 初始化loading、下拉刷新及空数据view
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        //1.调用父类
        super.onViewCreated(view, savedInstanceState);
        //2.复用了之前的界面则直接返回
        if(viewReused) {
            // The first creation already did this setup on the same views.
            return;
        }
        //3.子类拦截时直接返回
        if (isFragmentLocked()) {
            // A locked fragment gets no loading bar, refresh handling, empty views or subclass
            // hooks.
            return;
        }
        //4.如果保存的状态不为空，且当前channel为0，则恢复保存的channel
        if (savedInstanceState != null && channelId == 0) {
            // Only a channel of 0 is replaced, so an id set before creation wins.
            channelId = savedInstanceState.getInt("key_chanel");
        }
        //5.处理进度条
        progressBar = (AnimProgressBar) findViewInRoot(R.id.loading_progress);

        //6.将load方法传递给view作为retry点击监听
        progressBar.setRetryClickListener(this::onLoadingRetry);
        //7.获取到手势刷新layout [ptr]
        refreshLayout = (PullToRefresh) findViewInRoot(R.id.refresh_root);

        //8.手势刷新监听
        refreshLayout.setUpdateHandle(new PullToRefresh.UpdateHandle() {
            @Override
            public void onRefresh() {
                // Each event is forwarded only when an outside handle was set.
                if (updateHandle != null) {
                    updateHandle.onRefresh();
                }
            }

            @Override
            public void onStart() {
                if (updateHandle != null) {
                    updateHandle.onStart();
                }
            }

            // On release it posts the pull statistic, counts a pull load, forwards the event, then
            // stops current play and schedules a new pass one second later.
            @Override
            public void onRelease() {
                //上报统计
                MeshowUtilActionEvent.postSimple(channelId == -1 ? "71" + "00" : "71" + channelId, "93");
                //请求fragment状态
                requestLoad(1);
                if (updateHandle != null) {
                    updateHandle.onRelease();
                }
                // 停播
                stopAutoPlay();
                // 重新启动
                scheduleAutoPlay();
            }
        });

        // The empty views are found after the refresh setup and start hidden until a load reports
        // empty or failed.
        emptyLayout = findViewInRoot(R.id.no_network_or_data_layout);
        emptyIcon = (ImageView) findViewInRoot(R.id.no_network_or_data_icon);
        emptyTips = (TextView) findViewInRoot(R.id.no_network_or_data_tips);
        emptyLayout.setVisibility(View.GONE);

        // 子类初始化视图
        onViewReady(view, savedInstanceState);//模板模式

        // 视图初始化后调用
        onPostViewCreated();//模板模式

        // 重启
        scheduleAutoPlay();
    }

    /**
     * view创建后调用
     */
    protected void onPostViewCreated() {
    }

    /**
     * view准备就绪
     *
     * @param view
     * @param savedInstanceState
     */
    protected void onViewReady(View view, Bundle savedInstanceState) {
    }

    /**
     * 刷新超时
     */
    protected void onRefreshTimeout() {
    }

    /**
     * 返回true时跳过onViewCreated中的初始化
     * @return
     */
    public boolean isFragmentLocked() {
        // Subclasses can return true to skip all view setup in onViewCreated.
        return false;
    }

    /**
     * 通过泛型参数反射创建model并初始化
     */
    private void initModel() {
        // 获得父类BaseHomeSonFragment<M>的泛型参数M
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        // The cast before this block needs the concrete class to extend this class directly with
        // its type argument given; otherwise it throws outside this try.
        try {
            // 通过反射实例化
            model = (M) Class.forName(type.toString().substring(6)).newInstance();
            // The view is attached before init runs, so init can already call back into this
            // fragment.
            model.attachView(this);
            model.init(getContext());
        } catch (java.lang.InstantiationException e) {
            // Each failure is only printed and model stays null.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 当房间被点击响应方法
     */
    protected BaseTwoLineAdapter.OnRoomClickListener<RoomNode> roomClickListener = new BaseTwoLineAdapter.OnRoomClickListener<RoomNode>() {
        @Override
        public void onRoomClick(RoomNode node, int position) {
            // Forwards every room click to the overridable onRoomClicked.
            onRoomClicked(node, position);
        }
    };

    /**
     * Despite its name it calls showLoading; it runs as hideLoadingTask one second after
     * scheduleHideLoading unless a completion or stop call removes it first.
     */
    private void hideProgress() {
        progressBar.showLoading();
    }

    /**
     * 延迟执行的loading任务
     */
    Runnable hideLoadingTask = this::hideProgress;

    /**
     * 点击后进入房间
     * @param node room
     * @param position 点击的位置
     */
    protected void onRoomClicked(RoomNode node, int position) {
        // Playback is stopped before either path, so nothing keeps playing behind the next screen.
        if (node == null) {
            return;
        }
        stopAutoPlay();
        // 点击出现个人信息
        if (node.playState == 0 && node.isPlaybackActor != 1) {
            // A room that is not playing and is not a playback actor opens the user profile
            // instead of the room.
            Util.openUserProfile(getContext(), node.userId, false, false, node.avatar, node.isActor());
        } else {
            // 跳转房间
            Global.roomEnterType = 14;
            RoomDataCollection.loadedCount = position;

            // removeExtra takes the stored auto-play user id out, so it can match only one click;
            // isAutoPlay is "1" only when it equals the clicked room's user.
            Long userId = (Long) KKCommonApplication.getInstance().removeExtra(KKType.AppParamType.hallAutoPlay);
            String isAutoPlay = (userId != null) && userId.equals(node.userId) ? "1" : "0";
            // 友盟view点击item事件
            MeshowUtilActionEvent.postParamList("43", "4309", isAutoPlay, "" + channelId);

            // 房间跳转
            Util.jumpToRoom(getContext(), node);
            if (node.isCarousel) {
                if (node.enterFrom != null && node.enterFrom.startsWith(Util.getBaseUrl() + "Channel."))
                {
                    // Example: enterFrom of base URL + "Channel.12.3" leaves "12.3", cut to "12",
                    // giving attribute 12; if parsing fails, recommendAttribute is kept.
                    int attribute = node.recommendAttribute;
                    try { //从enterFrom中截取频道号
                        String originChannel = node.enterFrom.substring((Util.getBaseUrl() + "Channel.").length());
                        int j = originChannel.indexOf(".");
                        if (j >= 0) {
                            originChannel = originChannel.substring(0, j);
                        }
                        attribute = Integer.parseInt(originChannel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MeshowUtilActionEvent.insertRoomTypeRemark(getContext(), channelId == -1 ? "71" + "00" : "71" + channelId, "94", node.roomId, "" + channelId,
                            String.valueOf(position), attribute);
                }
                else {
                    MeshowUtilActionEvent.insertRoomTypeRemark(getContext(), channelId == -1 ? "71" + "00" : "71" + channelId, "94", node.roomId, "" + channelId,
                            String.valueOf(position), node.recommendAttribute);
                }
            }
            else {
                MeshowUtilActionEvent.insertRoomTypeRemark(getContext(), channelId == -1 ? "71" + "00" : "71" + channelId, "94", node.roomId, "" + channelId,
                        String.valueOf(position), node.recommendAttribute);
            }
        }
    }

    private synchronized void autoPlayVisibleItems(AbsListView listview, int offset, int visibleItemCount) {
        KKSp sp = KKSpUtil.getSp();
        // Any of the guards below stops the pass: a stored background-play flag, a floating room
        // id above 0, or a non-Wi-Fi network with 4G auto-play off.
        boolean haveFloating = sp.getBoolean("backPlaying", false);

        String msg = "auto play ==================" + visibleItemCount + ",haveFloating=" + haveFloating + "," + Global.floatingRoomId;
        Log.logHttpReturn("hsw", msg);
        if (haveFloating) {
            return;
        }
        if (Global.floatingRoomId > 0) {
            //有悬浮窗口时不自动播放
            return;
        }
        if (!Util.isWifiConnected()  && !CommonSetting.getInstance().isAutoPlayFor4G()) {
            //如果不是wifi并且没有开启流量播放权限
            return;
        }
        // Also covers the base getListView, which returns null.
        if (listview == null) {
            return;
        }

        int firstVisiblePosition = listview.getFirstVisiblePosition();
        msg = "auto play ================== FirstVisiblePosition = " + firstVisiblePosition;

        Log.logHttpReturn("hsw", msg);

        try {
            // Play recorded at another first visible position is stopped; only play that started
            // at this position can be kept.
            if (playingPosition != firstVisiblePosition) {
                stopAutoPlay(); //首个可见位置变化时停止当前播放
            }
            if (playingView != null) { //检测当前播放视频是否可见
                checkFullyVisible(playingView, this::checkAutoPlayable, this::checkPlayingHolder);
            }
            // A playing view that is still fully visible and still playing is kept, and no new
            // item is picked.
            if (playingView != null) { //仍在播放，无需再选择
                return;
            }
            // Shuffles the indexes 0 to count-1 by linear probing past used slots. Example with
            // count 3 and draws 1, 1, 0: 1 is taken, the second 1 moves to 2, and 0 is free,
            // giving order [1, 2, 0]. With a count of 0 the loop never draws.
            int[] randomed = new int[visibleItemCount];
            int[] order = new int[visibleItemCount];
            for (int i = 0; i < visibleItemCount; i++) {
                int rand = RandomUtil.nextInt(visibleItemCount);
                while (randomed[rand] == 1) {
                    rand += 1;
                    rand = rand % visibleItemCount;
                }
                randomed[rand] = 1;
                order[i] = rand; //打乱后的序列
            }

            stopPlaying:
            {
                for (int i = 0; i < visibleItemCount; i++) { //遍历可见区域内的item
                    // Positions are child indexes counted from the first visible child, not
                    // adapter positions.
                    int position = order[i] + offset;
                    View item = listview.getChildAt(position); //获取指定item

                    // Indexes past the last child are skipped.
                    if (item == null) {
                        msg = "auto play ===start=" + i;
                        Log.logHttpReturn("hsw", msg);
                        continue;
                    }
                    Object tag = item.getTag(); //获取到每个房间view关联的holder

                    if (tag instanceof ViewHolder) {
                        // Bits 1 and 2 of playMode only choose which text goes into the log.
                        int playMode = ((ViewHolder) tag).playMode;
                        if (playMode > 0) {
                            msg = "auto play ===start=" + position + ","
                                    + ((playMode & 1) == 1 ? ((ViewHolder) tag).priceText.getText() : "") + ";"
                                    + ((playMode & 2) == 2 ? ((ViewHolder) tag).categoryText.getText() : "");
                            Log.logHttpReturn("hsw", msg);
                        }

                        View finalItem = item;
                        // A fully visible item goes to tryPlayItem; a partially visible one is
                        // stopped. Either callback returning true ends the scan, so a clipped item
                        // whose stop succeeds also ends it.
                        if (checkFullyVisible(item, e -> tryPlayItem(finalItem, firstVisiblePosition, tag, e), e -> {
                            if (((ViewHolder) tag).stopAutoPlay()) {
                                return true;
                            }
                            if (((ViewHolder) tag).stopAutoPlay()) {
                                return true;
                            }
                            return false;
                        })) {
                            break stopPlaying;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure in the pass is printed and ends it.
            e.printStackTrace();
        }
    }

    /**
     * 检查一个view是否完全显示在屏幕上
     *
     * @param item        要检查的item
     * @param inTrue      满足条件调用
     * @param notInFalse  不满足条件调用
     * @return 对应回调的结果
     */
    public boolean checkFullyVisible(View item, TCallback1<Boolean, View> inTrue, TCallback1<Boolean, View> notInFalse) {
        // 创建一个矩形
        Rect metrics = new Rect();
        // 获取到view的可见区域，存入矩形
        item.getLocalVisibleRect(metrics);
        // 获取item总高度
        int totalHeight = item.getMeasuredHeight();
        // 如果矩形top>=0&&top<高度
        if (metrics.top >= 0
                && metrics.top < totalHeight
                // 如果矩形bottom>0&&bottom<=高度&&(bottom-top)==totalHeight
                && metrics.bottom > 0
                && metrics.bottom <= totalHeight
                && (metrics.bottom - metrics.top) == totalHeight) {
            // 回调inTrue
            return inTrue.invoke(item);
        } else {
            // Fully visible means the local visible rect spans the whole measured height, for
            // example 0 to 400 for a height of 400; a clipped rect such as 100 to 400 ends up
            // here.
            return notInFalse.invoke(item);
        }
    }

    // 空数据和停止load
    public void onLoadEmpty() {
        // Clears the loading and refresh state first, then shows the non-clickable no-data view.
        onRefreshComplete();
        showEmptyView();
    }

    public void stopLoading() {
        // Also cancels a pending hideLoadingTask so the loading state cannot come back.
        mainHandler.removeCallbacks(hideLoadingTask);
        progressBar.hideAll();
    }

    /**
     * 延迟1000ms执行hideLoadingTask
     */
    public void scheduleHideLoading() {
        // Restarts the one-second delay, so repeated calls run the task only once.
        mainHandler.removeCallbacks(hideLoadingTask);
        mainHandler.postDelayed(hideLoadingTask, 1000);
    }

    public void hideEmptyAndLoading() {
        // Same as stopLoading, and also hides the empty view.
        mainHandler.removeCallbacks(hideLoadingTask);
        emptyLayout.setVisibility(View.GONE);
        progressBar.hideAll();
    }

    public void setTopViewListener(HomeFragment.OnTopViewListener topViewListener) {
        // May be null; every use in the scroll listener checks it first.
        this.topViewListener = topViewListener;
    }

    protected View.OnClickListener bannerClickListener = new View.OnClickListener() {
        // Example: with channel 5, "$channel" in the enter-from name becomes "5".
        private String replaceChannelTag(String text) {
            text = text.replace("$channel", channelId + "");
            return text;
        }

        private void showActivityWebView(ActivityInfo activityInfo, String url) {
            // Builds the web view with a title from resources and a Home_Banner_H5 enter-from name
            // that has the channel filled in.
            new WebViewBuilder().setContext(getContext())
                    .setUrl(url)
                    .setTitle(ResourceUtil.getStringById(R.string.activity_notify))
                    .setEnterFrom(EnterFromManager.FromItem.Home_Banner_H5.withCallback(this::replaceChannelTag).buildName())
                    .setIntentBuilder(intent -> {
                        // Share title, content, image and URL come from the clicked ActivityInfo;
                        // the callback returns null after filling the intent.
                        intent.putExtra("mark_from", 1);
                        intent.putExtra("com.galmeto.meshow.ActionWebview.shareTitle", activityInfo.activityTITLE);
                        intent.putExtra("com.galmeto.meshow.ActionWebview.shareContent", activityInfo.shareContent);
                        intent.putExtra("com.galmeto.meshow.ActionWebview.shareImageUrl", activityInfo.shareImage);
                        intent.putExtra("com.galmeto.meshow.ActionWebview.shareUrl", activityInfo.shareUrl);
                        intent.putExtra("inActivityFrom", 0);
                        return null;
                    })
                    .open();
            // Runs right after the web view is opened.
            CommonSetting.getInstance().setRechargePage("221");//设置充值页信息
        }

        @Override
        public void onClick(View v) {
            // Only views tagged with an ActivityInfo and a non-empty activity URL are handled.
            if (v.getTag() != null && v.getTag() instanceof ActivityInfo) {
                ActivityInfo info = (ActivityInfo) v.getTag();
                if (info != null && !TextUtils.isEmpty(info.activityURL)) {
                    // For list URLs, the text after a fixed offset has every slash removed when it
                    // ends in one, is parsed as a kind number and sent at once; a parse failure
                    // does nothing.
                    if (info.activityURL.contains("www.live.example/list/")) {
                        try {
                            String url = info.activityURL.substring(19);
                            if (url.endsWith("/")) {
                                url = url.replace("/", "");
                            }
                            int kind = Integer.parseInt(url);
                            HttpMessageDump.getInstance().sendNow(-65454, new Integer[]{kind});
                        } catch (NumberFormatException e) {

                        }
                    } else if (TextUtils.equals(MeshowServerConfig.POSITIVE_ENERGY.getUrl(), info.activityURL)) {
                        // The positive-energy URL opens the episode list instead of a web page.
                        Intent intent = new Intent(getContext(), EpisodeListActivity.class);
                        startActivity(intent);
                    } else {
                        // The web view opens only through UrlChecker's callback, with the URL that
                        // the callback passes on.
                        UrlChecker.INSTANCE.check(info.activityURL, null, null, url -> showActivityWebView(info, url));
                    }
                    // A missing tag or a " " tag gives -1; any other tag is cast to int.
                    String acyId = (v.getTag(R.string.room_acty_tag) == null || v.getTag(R.string.room_acty_tag).equals(" ")) ? -1 + ""
                            : ((int) v.getTag(R.string.room_acty_tag)) + "";
                    // Posted for every handled banner click, whichever branch opened it.
                    MeshowUtilActionEvent.insertActivityRemark(getContext(), channelId == -1 ? "71" + "00" : "71" + channelId, "92", Integer.parseInt(acyId), info.activityURL);
                }
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only logs the hint; visibility state comes from setUserVisible.
        super.setUserVisibleHint(isVisibleToUser);
        String msg = channelId + " setUserVisibleHint=" + isVisibleToUser;
        Log.logHttpReturn("hsw", msg);
    }

    public boolean isUserVisible() {
        return userVisible;
    }

    public void onVisibleStateChanged(boolean isVisible) {
    }

    /**
     * 消息分发器事件触发
     */
    @Override
    public void onResult(Parser baseData) throws Exception {
        if (baseData instanceof AppMsgParser) {
            switch (baseData.getMode()) {
                case -65472:
                    // Mode -65472 with message "live" resumes auto-play; any other message reports
                    // statistics and stops play.
                    if (!"live".equals(((AppMsgParser) baseData).getMessage2())) {
                        reportStatsIfVisible();
                        stopAutoPlay();
                    } else {
                        scheduleAutoPlay();
                    }
                    break;
                case -65391:
                    // Mode -65391 scrolls to the top only when the message is "live".
                    if ("live".equals(((AppMsgParser) baseData).getMessage2())) {
                        scrollListToTop();
                    }
                    break;
            }
        }
    }

    protected int getRefreshCount(int type) {
        // Counts below 0 are reported as 0; type is not used.
        if (refreshCount >= 0) {
            return refreshCount;
        } else {
            return 0;
        }
    }

    /**
     * 控制加载内容为空或加载数据失败的显示效果
     */
    public void showEmptyIfNoData(boolean isLoadSuccess) {
        // Loading always stops; the no-network view shows only after a failed load that leaves an
        // adapter with zero rows.
        stopLoading();
        // 加载失败且列表没有数据时提示无网络
        if (!isLoadSuccess && getListView() != null && getListView().getAdapter() != null && getListView().getAdapter().getCount() == 0) {
            showNoNetwork();
        }
    }
}
