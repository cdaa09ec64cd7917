/*
 * Pages through the list that TrainFollwReq returns, 20 items at a time, in an IRecyclerView, and
 * uses a progress view for the first load and for errors. loadPage or reload calls requestList,
 * which submits a request starting at loadedCount; handleResponse passes a success to showList and
 * a failure to showError. showList replaces the items for a first page and appends them for later
 * pages, adds the received count to loadedCount, and keeps load-more on only after a full page of
 * 20. Resetting loadedCount to 0 in reload, onRetryClick and onActivityResumed makes the next
 * result replace the list, and row taps are forwarded to the listener given to setListener.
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
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.goldtask.IPage;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.TrainFollwReq;
import com.galmeto.meshow.room.struct.TrainStealBean;

import java.util.List;

public class TrainFollowPage extends View implements IPage {
    private Context context;
    private View rootView;

    private TrainStealAdapter.OnStealListener listener;
    private TrainStealAdapter adapter;
    private IRecyclerView recyclerView;
    private AnimProgressBar progressBar;

    /**
     * Number of items received so far. It is the offset for the next request, and 0 marks the next
     * result as a first page.
     */
    private int loadedCount = 0;
    /**
     * The last value passed to setPageVisible, which isShown returns.
     */
    private boolean shown = false;

    public TrainFollowPage(Context context) {
        this(context, null);
    }

    public TrainFollowPage(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrainFollowPage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        rootView = LayoutInflater.from(context).inflate(R.layout.page_train_follow, null, false);
        initViews();
    }


    @Override
    public void refresh() {

    }

    /**
     * Replaces the list with a retry message in the progress view. It runs on any failed response,
     * including a failed load-more.
     */
    private void showError() {
        progressBar.setRetryView(R.string.train_load_failed);
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    private void onLoadMore() {

        requestList();
    }

    /**
     * Resets loadedCount so the retried result replaces the list instead of being appended.
     */
    private void onRetryClick(View v) {
        recyclerView.setVisibility(View.GONE);
        progressBar.showLoading();
        loadedCount = 0;
        requestList();
    }

    /**
     * The request's callback. It casts the value to TrainStealBean, so the request must produce
     * that type.
     */
    private void handleResponse(ObjectValueParser p) throws Exception {
        if (p.isSuccess()) {
            TrainStealBean trainStealBean = (TrainStealBean) p.getValue();
            showList(trainStealBean.getList());
        } else {

            showError();
        }
    }

    private void requestList() {
        // Sends the offset and offset + 20: with 40 items loaded, the request carries 40 and 60.
        int offset = loadedCount;
        TrainFollwReq req = new TrainFollwReq(context, offset, offset + 20, this::handleResponse);
        HttpTaskManager.getInstance().submit(req);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onPageStart() {

    }

    @Override
    public void onPageSelected(boolean refresh) {

    }

    @Override
    public void onActivityPaused() {

    }

    @Override
    public void setPageVisible(boolean visible, boolean needRefresh) {
        shown = visible;
        // Posts the same action event on every call, whether the page is being shown or hidden.
        MeshowUtilActionEvent.postSimple("628", "62804");

    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void onActivityDestroyed() {

    }

    @Override
    public void setLoaded(boolean loaded) {

    }

    @Override
    public boolean isShown() {
        return shown;
    }

    private void showList(List<TrainStealBean.ListBean> list) {
        // A non-zero count means this is a later page and is appended. A first page replaces the
        // items and swaps the progress view for the list.
        if (loadedCount > 0) {
            adapter.appendItems(list);
        } else {
            adapter.setItems(list);

            progressBar.hideAll();
            recyclerView.setVisibility(View.VISIBLE);

        }
        // Updated before the checks below, so the footer choice sees a total that includes this
        // page.
        loadedCount += list.size();
        // An empty page turns load-more off. The no-more footer is set only if items were loaded
        // before, so an empty first result shows no footer.
        if (list.size() <= 0) {
            recyclerView.setLoadMoreEnabled(false);
            if (loadedCount > 0) {
                recyclerView.setLoadMoreFooterView(R.layout.footer_no_more);
            }

        } else if (list.size() < 20) {
            // A short page, for example 13 items, means the end was reached: load-more goes off
            // and the no-more footer is set. A full page of 20 keeps load-more on with the loading
            // footer.
            recyclerView.setLoadMoreEnabled(false);
            recyclerView.setLoadMoreFooterView(R.layout.footer_no_more);
        } else {
            recyclerView.setLoadMoreEnabled(true);
            recyclerView.setLoadMoreFooterView(R.layout.footer_load_more);
        }

    }


    private void initViews() {
        recyclerView = rootView.findViewById(R.id.follow_recycler);
        progressBar = rootView.findViewById(R.id.follow_progress);
        
        adapter = new TrainStealAdapter(context, 2);
        // Row taps from the adapter go through onStealClicked to the listener given to
        // setListener.
        adapter.setListener((userId, nickname) -> {
            onStealClicked(userId, nickname);
        });
        
        // The list stays hidden, with loading shown, until the first response arrives.
        recyclerView.setVisibility(View.GONE);
        progressBar.showLoading();

        recyclerView.setOnLoadMoreListener(() -> {
            onLoadMore();
        });

        // Pull-to-refresh is off, so further items arrive only through load-more.
        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setIAdapter(adapter);

        progressBar.setRetryClickListener(v -> {
            onRetryClick(v);
        });
    }

    private void onStealClicked(long userId, String nickname) {
        if (listener != null) {
            listener.onSteal(userId, nickname);
        }
    }


    /**
     * Drops the current items and resets the offset, so the next loadPage fetches from the start.
     */
    @Override
    public void onActivityResumed() {
        if (adapter != null) {
            adapter.clearItems();
        }
        loadedCount = 0;
    }

    public void setListener(TrainStealAdapter.OnStealListener listener) {
        this.listener = listener;
    }


    /**
     * Requests only when nothing has been loaded, so calls after a successful first page do
     * nothing. While the first request is still pending, loadedCount is still 0, so another call
     * sends a second request.
     */
    @Override
    public void loadPage() {
        if (loadedCount == 0) {
            requestList();
        }
    }

    /**
     * Resets the offset and requests again without clearing the adapter. The result replaces the
     * items through showList's first-page branch.
     */
    public void reload() {
        loadedCount = 0;
        requestList();
    }
}
