/*
 * Shows a paged list of recommended users as an IPage. It extends View, but its real UI is a
 * separately inflated rootView that hosts reach through getView. A first load, reload, retry or
 * load-more all go through requestData, which asks the server for the next 20 entries starting at
 * pageIndex. On success, the limit flag goes to the callback and the entries go to showList, which
 * replaces or appends them and decides whether load-more stays on. Row clicks are forwarded to the
 * OnStealListener set by the host.
 */
package com.galmeto.meshow.goldtask.traintask;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.goldtask.IPage;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.TrainRecommendReq;
import com.galmeto.meshow.room.struct.TrainStealBean;

import java.util.List;

public class TrainRecommendPage extends View implements IPage {
    private Context context;
    private IRecyclerView recyclerView;
    private AnimProgressBar progressBar;
    private TrainStealAdapter adapter;
    /**
     * Raw Callback1, invoked with the response's isLimit value on every successful load.
     */
    private Callback1 callback;
    public TrainRecommendPage(Context context) {
        this(context, null);
    }

    public TrainRecommendPage(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrainRecommendPage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflated with no parent, so this View never contains it; the host must attach the result
        // of getView.
        rootView = LayoutInflater.from(context).inflate(R.layout.O8o8o8〇o0, null, false);
        initViews();
    }

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.〇0o0oo0);
        progressBar = rootView.findViewById(R.id.〇〇0〇oo);
        // Source type 1 picks the recommend-page empty message and click event id inside the
        // adapter.
        adapter = new TrainStealAdapter(context, 1);
        adapter.setListener(this::onStealClick);
        // The list stays hidden behind the loading indicator until the first page arrives in
        // showList.
        recyclerView.setVisibility(View.GONE);
        progressBar.showLoading();
        recyclerView.setOnLoadMoreListener(this::onLoadMore);
        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setIAdapter(adapter);
        progressBar.setRetryClickListener(this::onRetryClick);
    }

    private TrainStealAdapter.OnStealListener listener;
    private void onStealClick(long userId, String userName) {
        if (listener != null) {
            listener.onSteal(userId, userName);
        }
    }

    public void setListener(TrainStealAdapter.OnStealListener listener) {
        this.listener = listener;
    }

    private View rootView;
    // Number of items loaded so far; also used as the offset of the next request
    private int pageIndex = 0;
    /**
     * Mirrors the last setPageVisible value; isShown returns it in place of View's own visibility
     * check.
     */
    private boolean shown = false;
    @Override
    public void setPageVisible(boolean visible, boolean isClick) {
        shown = visible;
        // The third event parameter is "0" for a page opened by click and "1" otherwise.
        if (isClick) {
            MeshowUtilActionEvent.postParamList("628", "62801", "0");
        } else {
            MeshowUtilActionEvent.postParamList("628", "62801", "1");
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public boolean isShown() {
        return shown;
    }

    @Override
    public void onActivityResumed() {
        // Resetting the offset means the next loadPage fetches from the first entry again.
        if (adapter != null) {
            adapter.clearItems();
            pageIndex = 0;
        }
    }

    @Override
    public void onActivityPaused() {

    }

    @Override
    public void onActivityDestroyed() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void onPageStart() {

    }

    @Override
    public void setLoaded(boolean refresh) {

    }

    @Override
    public void onPageSelected(boolean selected) {

    }

    public void setCallback(Callback1 callback) {
        this.callback = callback;
    }

    /**
     * A pageIndex above zero means a later page, so the entries are appended. Otherwise the list
     * is replaced and revealed. For example, a first page of 20 makes pageIndex 20 and keeps
     * load-more on. A next page of 7 makes it 27, turns load-more off and shows the end footer.
     */
    private void showList(List<TrainStealBean.ListBean> items) {
        if (pageIndex > 0) {
            adapter.appendItems(items);
        } else {
            adapter.setItems(items);
            progressBar.hideAll();
            recyclerView.setVisibility(View.VISIBLE);
        }
        pageIndex += items.size();
        // An empty first page leaves pageIndex at 0 and the footer untouched, and the adapter then
        // shows its single empty-state row.
        if (items.size() <= 0) {
            recyclerView.setLoadMoreEnabled(false);
            if (pageIndex > 0) {
                recyclerView.setLoadMoreFooterView(R.layout.〇00Oo〇);
            }
        } else if (items.size() < 20) {
            recyclerView.setLoadMoreEnabled(false);
            recyclerView.setLoadMoreFooterView(R.layout.〇00Oo〇);
        } else {
            recyclerView.setLoadMoreEnabled(true);
            recyclerView.setLoadMoreFooterView(R.layout.OO0OoO08O);
        }
    }

    private void onLoadMore() {
        requestData();
    }

    private void onRetryClick(View v) {
        // A retry restarts from the first page and shows the loading state again.
        recyclerView.setVisibility(View.GONE);
        progressBar.showLoading();
        pageIndex = 0;
        requestData();
    }

    @Override
    public void loadPage() {
        // Fetching only while nothing is loaded stops a revisit from duplicating rows. After an
        // empty first response, pageIndex is still 0, so the page asks again.
        if (pageIndex == 0) {
            requestData();
        }
    }

    public void reload() {
        pageIndex = 0;
        requestData();
    }

    private void requestData() {
        // The request bounds are pageIndex and pageIndex + 20; for the third page these are 40 and
        // 60.
        HttpTaskManager.getInstance().submit(new TrainRecommendReq(context, pageIndex, pageIndex + 20, this::onDataLoaded));
    }

    private void onDataLoaded(ObjectValueParser<TrainStealBean> parser) throws Exception {
        // The callback runs before showList, so the host sees the limit flag before the rows
        // change.
        if (parser.isSuccess()) {
            if (callback != null) {
                callback.invoke(parser.getValue().getIsLimit());
            }
            showList(parser.getValue().getList());
        } else {
            showError();
        }
    }

    private void showError() {
        // The retry view's click runs onRetryClick, which hides the list and requests the first
        // page again.
        progressBar.setRetryView(R.string.OOOo〇08o);
        progressBar.setVisibility(VISIBLE);
        recyclerView.setVisibility(GONE);
    }
}
