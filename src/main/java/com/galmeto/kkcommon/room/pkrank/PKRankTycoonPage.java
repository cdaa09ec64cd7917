/*
 * Shows a ranked list of users fetched by GetRichList, plus a footer with the viewer's own rank,
 * portrait, nickname and consumed amount. onShow, the retry button and pull-to-refresh all call
 * requestRichList, and its reply goes to onRichListLoaded. That method fills the footer through
 * bindInfo, hands the rows to the adapter, then calls showList or showEmpty. A pull sets
 * refreshState to refreshing and posts a 5 s timeout. Whichever of showList or finishRefreshing
 * runs first sets the state back to none, so the other leaves the spinner alone.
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
import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetRichList;
import com.galmeto.kkcommon.struct.PKRichInfo;
import com.galmeto.kkcommon.struct.RichInfo;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.KKRefreshHeaderView;

public class PKRankTycoonPage extends BasePKRankPage {
    private IRecyclerView recyclerView;
    private PKRankTycoonAdapter adapter;
    private AnimProgressBar progressBar;
    private TextView emptyView;
    private RelativeLayout footerLayout;
    private TextView rankText;
    private CircleImageView portraitView;
    private TextView nicknameText;
    private TextView moneyText;
    private ImageView badgeImage;
    /**
     * Created on the first pull and bound to the main looper, so the timeout runs on the UI
     * thread; it holds at most the latest pull's timer.
     */
    private Handler refreshHandler;

    public PKRankTycoonPage(Context context) {
        super(context);
        initViews();
    }

    /**
     * Hides the empty text and shows the loading spinner before asking again; a successful reply
     * hides the spinner through showList.
     */
    private void onRetry(View v) {
        emptyView.setVisibility(View.GONE);
        progressBar.showLoading();
        requestRichList();
    }

    /**
     * Timeout for a pull that got no usable reply within 5 s: it stops the header spinner and
     * shows the failure toast, but only if the state is still refreshing.
     */
    private void finishRefreshing() {
        if (refreshState == RefreshState.refreshing) {
            refreshState = RefreshState.none;
            recyclerView.setRefreshing(false);
            Util.showToastById(R.string.pk_rank_refresh_failed);
        }
    }

    private void onItemClick(RichInfo info) {
        if (listener != null)
            listener.onUserClick(info.userId, info.portrait);
    }

    private void onPullRefresh() {
        requestRichList();
        // Each pull replaces any earlier 5 s timer. A reply that reaches showList first sets the
        // state back to none, so that timer then does nothing.
        refreshState = RefreshState.refreshing;
        // stop the refresh header if no response has arrived after 5 s
        if (refreshHandler == null) {
            refreshHandler = new Handler(context.getMainLooper());
        }
        refreshHandler.removeCallbacksAndMessages(null);
        refreshHandler.postDelayed(
                this::finishRefreshing, 5000);
    }

    private void requestRichList() {
        // The callback lambda calls a method declared to throw Exception, so the callback type
        // that GetRichList takes must allow checked exceptions for this to compile.
        HttpTaskManager.getInstance().submit(new GetRichList(context, parser -> {
            onRichListLoaded(parser);
        }));
    }

    private void showList() {
        progressBar.hideAll();
        emptyView.setVisibility(View.GONE);
        if (refreshState == RefreshState.refreshing) {
            refreshState = RefreshState.none;
            recyclerView.setRefreshing(false);
        }
    }

    /**
     * A failed reply or a null value returns early and changes neither the spinner nor
     * refreshState; a pending pull then ends through the 5 s timer. The footer is bound before the
     * adapter check, so it updates even when there is no adapter.
     */
    private void onRichListLoaded(ObjectValueParser parser) throws Exception {
        if (!parser.isSuccess()) {
            return;
        }
        PKRichInfo info = (PKRichInfo) parser.getValue();
        if (info == null) {
            return;
        }
        bindInfo(info);
        PKRankTycoonAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }
        adapter.setPortraitPrefix(info.pathPrefix);
        adapter.setList(info.richList);
        // A null list and a list of size 0 are both treated as empty, for example a reply with
        // richList null calls showEmpty.
        if (info.richList == null || info.richList.size() == 0) {
            showEmpty();
        } else {
            showList();
        }
    }

    public void showEmpty() {
        // showList ends a pull's spinner as a reply with rows does.
        showList();
        emptyView.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        emptyView = (TextView) findViewById(R.id.pk_rank_empty);
        emptyView.setVisibility(View.GONE);
        emptyView.setEnabled(true); // 子页面view可接受消息，防止父页面接收到
        emptyView.setOnClickListener(v -> {
        });
        progressBar = (AnimProgressBar) findViewById(R.id.pk_rank_progress);
        progressBar.setRetryClickListener(v -> onRetry(v));

        recyclerView = (IRecyclerView) findViewById(R.id.pk_rank_list);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setOnRefreshListener(() -> {
            onPullRefresh();
        });

        KKRefreshHeaderView headerView = new KKRefreshHeaderView(context);
        // -1 is LayoutParams.MATCH_PARENT, so the header spans the full width at a fixed height of
        // 80 dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1,
                Util.dpToPx2(80));
        headerView.setLayoutParams(params);
        recyclerView.setRefreshHeaderView(headerView);
        recyclerView.setRefreshEnabled(true);
        // Only pull-to-refresh is offered; the whole ranking arrives in one reply, with no paging.
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new PKRankTycoonAdapter(context, R.layout.pk_rank_tycoon_item);
        adapter.setListener(info -> {
            onItemClick(info);
        });
        recyclerView.setIAdapter(adapter);

        footerLayout = (RelativeLayout) findViewById(R.id.pk_rank_my_info);
        // Visitors get no footer; the visibility is decided once, when the page is built.
        if (CommonSetting.getInstance().isVisitor()) {
            footerLayout.setVisibility(View.GONE);
        } else {
            footerLayout.setVisibility(View.VISIBLE);
        }

        rankText = (TextView) findViewById(R.id.pk_rank_my_rank);
        portraitView = (CircleImageView) findViewById(R.id.pk_rank_my_portrait);
        portraitView.setDrawBackground(true);
        portraitView.setBorderWidth(Util.dpToPx2(1));
        nicknameText = (TextView) findViewById(R.id.pk_rank_my_nickname);
        moneyText = (TextView) findViewById(R.id.pk_rank_my_money);
        badgeImage = (ImageView) findViewById(R.id.pk_rank_my_badge);
        // The badge starts invisible, and bindInfo keeps it invisible on every bind.
        badgeImage.setVisibility(View.INVISIBLE);
    }

    @Override
    protected View createContentView() {
        // Inflated with no parent, so the view is not attached to anything here.
        return LayoutInflater.from(context).inflate(
                R.layout.pk_rank_tycoon_page, null);
    }

    @Override
    public void clearData() {
        if (adapter != null) {
            // Only the list rows are cleared; the footer keeps the values from the last bindInfo
            // until the next reply.
            adapter.setNewInstance(null);
        }
    }

    @Override
    public void onShow() {
        // Each time the page becomes the selected tab a new request is sent, with no spinner shown
        // first.
        requestRichList();
    }

    public void bindInfo(PKRichInfo info) {
        // A rank is shown only when both the amount and the ranking are nonzero. For example,
        // ranking 150 shows "99+", ranking 42 shows "42", and ranking 0 or amount 0 shows "--".
        if (info.consumeShowMoneyNum != 0 && info.ranking != 0) {
            if (info.ranking > 99) {
                rankText.setText("99+");
            } else {
                rankText.setText(String.valueOf(info.ranking));
            }
        } else {
            rankText.setText("--");
        }
        // The gender icon is set first, so it stays in place when portrait or prefix is empty;
        // otherwise Glide loads prefix + portrait and falls back to the same icon.
        portraitView.setImageResource(ResourceUtil.getGenderIconId(info.gender));
        if (!TextUtils.isEmpty(info.portrait) && !TextUtils.isEmpty(info.pathPrefix)) {
            String imageUri = info.pathPrefix + info.portrait;
            Glide.with(KKCommonApplication.getInstance()).asBitmap()
                    .load(imageUri)
                    .placeholder(ResourceUtil.getGenderIconId(info.gender))
                    .error(ResourceUtil.getGenderIconId(info.gender))
                    .into((portraitView));
        }
        if (!TextUtils.isEmpty(info.nickname)) {
            // An empty nickname leaves the text from the last bind; a longer one is cut by
            // Util.truncateWithEllipsis with a limit of 7.
            nicknameText.setText(Util.truncateWithEllipsis(info.nickname, 7));
        }
        moneyText.setText(context.getString(R.string.pk_rank_consume_money,
                Util.formatNumber2(info.consumeShowMoneyNum)));
        badgeImage.setVisibility(View.INVISIBLE);
    }
}
