/*
 * Shows the anchor ladder ranking as a paged list with pull-to-refresh and, for actors only, a
 * pinned row with the current user's own record. reloadData resets paging to page 1, requests the
 * first ladder page, and fetches the user's record once or rebinds the cached copy. loadMore then
 * advances currentPage in pages of 10, up to page 5. The ladder callback replaces or appends
 * adapter data and turns load-more off once a page holds fewer than 10 items. startRefresh marks
 * refreshState as refreshing and posts a 5-second timeout, and whichever of finishRefresh or
 * onRefreshTimeout runs first resets it; currentPage, noMoreData, refreshState and pageListener
 * are inherited from BasePKRankPage.
 */
package com.galmeto.kkcommon.room.pkrank;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetLadderChartReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetMyLadderMatchRecordReq;
import com.galmeto.kkcommon.struct.UserRankMatchInfo;
import com.galmeto.kkcommon.struct.UserRankMatchs;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.KKRefreshHeaderView;

public class PKRankAnchorPage extends BasePKRankPage {


    private TextView emptyView;
    private AnimProgressBar progressBar;
    private IRecyclerView recyclerView;

    private RelativeLayout myRankLayout;
    private TextView rankText;
    private CircleImageView avatarImage;
    private TextView nicknameText;
    private TextView integralText;
    private ImageView gameDanIcon;


    private PKRankRecyclerAdapter adapter;

    /**
     * Cached after the first accepted response; from then on reloadData rebinds it instead of
     * requesting it again.
     */
    private UserRankMatchInfo myMatchInfo;

    private Handler refreshHandler;
    /**
     * Kept as a single instance so removeCallbacks can cancel a timeout posted by an earlier pull.
     */
    private final Runnable refreshTimeoutTask = () -> onRefreshTimeout();

    public PKRankAnchorPage(Context context) {
        super(context);
        initViews();
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(context).inflate(R.layout.kk_pk_rank_anchor_page, null);
    }

    private void initViews() {
        emptyView = (TextView) findViewById(R.id.empty_view);
        emptyView.setVisibility(View.GONE);
        emptyView.setEnabled(true);
        // An empty listener still makes the view clickable, so taps on the empty view are consumed
        // instead of reaching the views below it.
        emptyView.setOnClickListener(v -> {
        });

        progressBar = (AnimProgressBar) findViewById(R.id.progress_bar);
        progressBar.setRetryClickListener(v -> onRetry(v));

        recyclerView = (IRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setOnRefreshListener(() -> startRefresh());

        View headerView = new KKRefreshHeaderView(
                context);
        headerView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, Util.dpToPx2(80)));
        recyclerView.setRefreshHeaderView(headerView);
        recyclerView.setRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);

        recyclerView.setLoadMoreFooterView(R.layout.kk_load_more_footer);

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);

        recyclerView.setLayoutManager(layoutManager);

        adapter = new PKRankRecyclerAdapter(context, R.layout.kk_pk_rank_item);
        adapter.setListener((userId, nickname) -> onRankItemClick(userId, nickname));
        recyclerView.setIAdapter(adapter);


        myRankLayout = (RelativeLayout) findViewById(R.id.my_rank_layout);
        // The own-record row is shown only to actors; loadMyMatchRecord also returns early for
        // everyone else.
        if (CommonSetting.getInstance().isActor()) {
            myRankLayout.setVisibility(View.VISIBLE);
        } else {
            myRankLayout.setVisibility(View.GONE);
        }
        rankText = (TextView)findViewById(R.id.my_rank_text);
        avatarImage = (CircleImageView)findViewById(R.id.my_avatar);
        avatarImage.setDrawBackground(true);
        avatarImage.setBorderWidth(Util.dpToPx2(1));
        nicknameText = (TextView)findViewById(R.id.my_nickname);
        integralText = (TextView)findViewById(R.id.my_integral);
        gameDanIcon = (ImageView)findViewById(R.id.my_game_dan);
        // Stays hidden until bindMyMatchInfo sees a gameDan above 0; INVISIBLE keeps its space in
        // the row.
        gameDanIcon.setVisibility(View.INVISIBLE);
    }

    private void loadMyMatchRecord() {
        if (!CommonSetting.getInstance().isActor()) return;

        HttpTaskManager.getInstance().submit(new GetMyLadderMatchRecordReq(context,
                CommonSetting.getInstance().getUserId(), new IHttpCallback<ObjectValueParser<UserRankMatchInfo>>() {
            @Override
            public void onResult(ObjectValueParser<UserRankMatchInfo> parser) throws Exception {
                if (parser.isSuccess()) {
                    UserRankMatchInfo info = parser.getValue();
                    // A response is used only if it carries the current user's id, so a record for
                    // another user never fills this row.
                    if (info != null && info.userId == CommonSetting.getInstance().getUserId()) {
                        myMatchInfo = info;
                        bindMyMatchInfo(myMatchInfo);
                    }
                }
            }
        }));
    }

    public void bindMyMatchInfo(UserRankMatchInfo info) {
        // For example, a ranking of 1200 shows "999+", a ranking of 0 with time 0 shows "--", and
        // a ranking of 0 with a nonzero time shows "0".
        int rankIndex = info.ranking;
        if (rankIndex > 999) {
            rankText.setText("999+");
        } else {
            if (rankIndex == 0 && info.time == 0) {
                rankText.setText("--");
            } else {
                rankText.setText(String.valueOf(rankIndex));
            }
        }

        // The gender icon is set first, so an empty portrait still leaves a picture; Glide uses
        // the same icon while loading and on error.
        avatarImage.setImageResource(ResourceUtil.getGenderIconId(info.gender));
        if (!TextUtils.isEmpty(info.portrait)) {
            Glide.with(KKCommonApplication.getInstance())
                    .asBitmap()
                    .load(info.portrait)
                    .placeholder(ResourceUtil.getGenderIconId(info.gender))
                    .error(ResourceUtil.getGenderIconId(info.gender))
                    .into(avatarImage);
        }

        if (!TextUtils.isEmpty(info.nickname)) {
            // An empty nickname leaves whatever text the view already had.
            nicknameText.setText(Util.truncateWithEllipsis(info.nickname, 7));
        }

        integralText.setText(context.getString(R.string.kk_pk_rank_integral,
                Util.formatNumber2(info.integral)));

        if (info.gameDan > 0) {
            gameDanIcon.setVisibility(View.VISIBLE);
            gameDanIcon.setBackgroundResource(Util.getRankIconRes(info.gameDan, 2));
        } else {
            gameDanIcon.setVisibility(View.INVISIBLE);
        }
    }

    private void onRankItemClick(long userId, String nickname) {
        if (pageListener != null) {
            pageListener.onItemClick(userId, nickname);
        }
    }

    @Override
    public void clearList() {
        if (adapter != null) {
            adapter.setNewInstance(null);
        }
    }

    @Override
    public void refresh() {
        reloadData();
    }

    private void loadLadderChart(int page, int pageSize) {
        // Page 1 is a fresh load that replaces the list; any other page is appended.
        boolean isLoadMore = page != 1;
        HttpTaskManager.getInstance().submit(new GetLadderChartReq(context, page, pageSize, new IHttpCallback<ObjectValueParser<UserRankMatchs>>() {
            @Override
            public void onResult(ObjectValueParser<UserRankMatchs> parser) throws Exception {
                // A later page that failed or came back null is requested again on the next
                // load-more.
                if ((!parser.isSuccess() || parser.getValue() == null) && isLoadMore
                        && currentPage == page) {
                    // For example, if page 3 fails while currentPage is 3, currentPage falls back
                    // to 2, so the next loadMore requests page 3 again; if a reload has already
                    // reset currentPage to 1, it is left alone.
                    currentPage = page - 1;
                }
                if (parser.isSuccess()) {
                    UserRankMatchs list = parser.getValue();
                    // A failed or null result leaves loading indicators as they are.
                    if (list == null) {
                        return;
                    }

                    // A page with fewer than 10 rows counts as the last one, and an empty View
                    // replaces the loading footer; this also applies to a short first page.
                    if (list.ladderChart == null || list.ladderChart.size() < 10) {
                        noMoreData = true;
                        recyclerView.setLoadMoreEnabled(false);
                        recyclerView.setLoadMoreFooterView(new View(context));
                    }

                    if (adapter != null) {
                        if (isLoadMore) {
                            adapter.addData(list.ladderChart);
                        } else {
                            // Only a first-page result ends the refresh or shows the empty view;
                            // appended pages leave the refresh state alone.
                            adapter.setList(list.ladderChart);
                            if (list.ladderChart == null || list.ladderChart.size() == 0) {
                                showEmpty();
                            } else {
                                finishRefresh();
                            }
                        }
                    }
                }
            }
        }));
    }

    private void finishRefresh() {
        progressBar.hideAll();
        emptyView.setVisibility(View.GONE);

        // The spinner is cleared only when a pull started it, so an initial load or a retry does
        // not change refreshState.
        if (refreshState == RefreshState.refreshing) {
            refreshState = RefreshState.none;
            recyclerView.setRefreshing(false);
        }
    }

    /**
     * A new pull cancels the previously posted timeout. onRefreshTimeout checks the state, so it
     * does nothing after finishRefresh has run.
     */
    private void startRefresh() {
        reloadData();

        refreshState = RefreshState.refreshing;

        if (refreshHandler == null) {
            refreshHandler = new Handler(context.getMainLooper());
        }
        refreshHandler.removeCallbacks(refreshTimeoutTask);
        // If no first-page result arrives within 5000 ms, onRefreshTimeout stops the spinner.
        refreshHandler.postDelayed(refreshTimeoutTask, 5000);

    }


    private void onRetry(View v) {
        emptyView.setVisibility(View.GONE);
        // A retry hides the empty view and shows the progress bar's loading state before starting
        // again from page 1.
        progressBar.showLoading();
        reloadData();
    }

    private void loadMore() {
        if (noMoreData) {
            return;
        }

        // Pages 2 to 5 can be loaded this way, so the list holds at most 5 × 10 = 50 rows; once
        // currentPage is 5, load-more is switched off.
        if (currentPage < 5) {
            currentPage += 1;
            loadLadderChart(currentPage, 10);
        } else {
            noMoreData = true;
            recyclerView.setLoadMoreEnabled(false);
            recyclerView.setLoadMoreFooterView(new View(context));
        }
    }

    private void reloadData() {
        // Restores the load-more footer and flag that a short page or the page cap may have
        // switched off.
        noMoreData = false;
        currentPage = 1;

        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setLoadMoreFooterView(R.layout.kk_load_more_footer);

        loadLadderChart(currentPage, 10);

        if (myMatchInfo == null) {
            loadMyMatchRecord();
        } else {
            bindMyMatchInfo(myMatchInfo);
        }
    }

    /**
     * Does nothing if finishRefresh has already reset the state; otherwise it stops the spinner
     * and shows the timeout toast.
     */
    private void onRefreshTimeout() {
        if (refreshState == RefreshState.refreshing) {
            refreshState = RefreshState.none;
            recyclerView.setRefreshing(false);
            Util.showToast(R.string.kk_refresh_timeout);

        }
    }

    public void showEmpty() {
        // finishRefresh runs first so the progress bar and the refresh spinner end before the
        // empty view is shown.
        finishRefresh();
        emptyView.setVisibility(View.VISIBLE);
    }
}
