/*
 * Shows the train-dynamic feed in pages of 20, loaded through GetTrainDynamicReq. offset counts
 * the rows already shown. A load at offset 0 replaces the adapter contents and reveals the list,
 * while a later load appends. Each response advances offset and decides whether load-more stays
 * on. Item taps go to the subclass through onDynamicSelected, and the header action goes to
 * onDynamicAction, each with an action event.
 */
package com.galmeto.meshow.goldtask.traintask;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkcommon.listener.OnActivityStateListener;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.GetTrainDynamicReq;
import com.galmeto.meshow.room.struct.TrainDynamicBean;

import java.util.List;

public abstract class BaseTrainDynamicUI implements OnActivityStateListener {

    private Context context;

    private View rootView;

    private AnimProgressBar progressBar;
    private IRecyclerView recyclerView;
    private TrainDynamicAdapter adapter;
    /**
     * Number of rows shown so far, which is both the start of the next request and the switch
     * between replace and append.
     */
    private int offset = 0;

    public BaseTrainDynamicUI(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        initViews();
    }

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.roomResId236);
        progressBar = rootView.findViewById(R.id.progress_bar);

        rootView.findViewById(R.id.action_view).setOnClickListener(this::onTrainDynamicClick);

        ((TextView) rootView.findViewById(R.id.title_text)).setText(R.string.train_dynamic_title);

        adapter = new TrainDynamicAdapter(context);
        adapter.setOnStealListener(this::onDynamicItem);

        recyclerView.setVisibility(View.GONE);
        progressBar.showLoading();

        recyclerView.setOnLoadMoreListener(this::onLoadMore);

        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setIAdapter(adapter);

        progressBar.setRetryClickListener(this::onRetryClick);
    }

    private void onLoadMore() {
        loadDynamics();
    }

    /**
     * Resets offset so the reply replaces the list instead of appending to it.
     */
    private void onRetryClick(View v) {
        recyclerView.setVisibility(View.GONE);
        progressBar.showLoading();
        offset = 0;
        loadDynamics();
    }

    private void onTrainDynamicClick(View v) {
        onDynamicAction();
        MeshowUtilActionEvent.postParamList("619", "61901", "" + MeshowSetting.getInstance().getShareCurrentSelectTietuId());
    }

    public abstract void onDynamicAction();

    private void onDynamicItem(long roomId, String photoUrl) {
        onDynamicSelected(roomId, photoUrl);
        MeshowUtilActionEvent.postParamList("619", "61902", "" + roomId);
    }

    public abstract void onDynamicSelected(long roomId, String photoUrl);

    private void onDynamicsLoaded(ObjectValueParser<TrainDynamicBean> parser) throws Exception {
        if (parser.isSuccess()) {
            showDynamics(parser.getValue().getDynamicsList());
        } else {
            showRetryView();
        }
    }

    /**
     * For example, offset 40 sends start 40 and end 60.
     */
    private void loadDynamics() {
        int start = offset;
        int count = 20;
        HttpTaskManager.getInstance().submit(new GetTrainDynamicReq(context, start, start + count, this::onDynamicsLoaded));
    }

    /**
     * Trace with full pages. The first reply of 20 at offset 0 replaces the rows, offset becomes
     * 20, and load-more stays on with the layoutResourceId098 footer. A next reply of 7 is
     * appended, offset becomes 27, and load-more turns off with footer_no_more. An empty first
     * reply leaves offset 0, disables load-more and sets no footer.
     */
    private void showDynamics(List<TrainDynamicBean.DynamicsListBean> dynamics) {

        if (offset > 0) {
            adapter.appendDynamics(dynamics);
        } else {
            adapter.setDynamics(dynamics);
            progressBar.hideAll();
            recyclerView.setVisibility(View.VISIBLE);
        }
        offset += dynamics.size();

        // An empty reply after earlier rows, where offset > 0, means the end was reached exactly
        // on a page boundary, so the no-more footer is shown.
        if (dynamics.size() <= 0) {
            recyclerView.setLoadMoreEnabled(false);
            if (offset > 0) {
                recyclerView.setLoadMoreFooterView(R.layout.footer_no_more);
            }
        } else if (dynamics.size() < 20) {
            // total>0总数大于0的情况下如果不够就显示“没有更多了”
            recyclerView.setLoadMoreEnabled(false);
            recyclerView.setLoadMoreFooterView(R.layout.footer_no_more);
        } else {
            recyclerView.setLoadMoreEnabled(true);
            recyclerView.setLoadMoreFooterView(R.layout.layoutResourceId098);
        }
    }

    private void showRetryView() {
        progressBar.setRetryView(R.string.load_failed_retry);
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * On resume this empties the adapter and drops the adapter, root view and context references,
     * and resets offset.
     */
    @Override
    public void onActivityResumed() {
        if (adapter != null) {
            adapter.clearDynamics();
            adapter = null;
        }
        rootView = null;
        context = null;
        offset = 0;
    }

    @Override
    public void onActivityPaused() {
    }

    @Override
    public void onActivityDestroyed() {
        // Offset is reset so the reload starts from the first page and replaces the list.
        offset = 0;
        loadDynamics();
    }
}
