/*
 * Builds a lazily inflated page that lists share bindings and loads them from the server in chunks
 * of 20. getRootView inflates and wires the views on its first call and starts the first request.
 * loadData picks the special or ordinary request by mode, and the parse callbacks route the result
 * to showData or showError. pageIndex is shared between these steps: it is sent as the request
 * offset, reset to 0 for a fresh load and advanced by the number of items received. The adapter's
 * header text is chosen by shareType.
 */
package com.galmeto.meshow.order.income;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.OrderShareOrdinaryReq;
import com.galmeto.meshow.room.sns.req.OrderShareSpecialReq;
import com.galmeto.meshow.struct.OrderShareBean;

import java.util.ArrayList;
import java.util.List;

public class OrderSharePage {
    private Context context;
    private View rootView;
    private IRecyclerView recyclerView;
    private AnimProgressBar progressBar;
    private OrderShareAdapter adapter;
    private List<OrderShareBean.SubBindListBean> bindList;
    private int mode;
    private int shareType;
    /**
     * Counts the items already received, not pages. A value of 0 means the next result replaces
     * the list instead of appending to it.
     */
    private int pageIndex = 0;
    private String specialText;
    private String ordinaryText;

    public OrderSharePage(Context context, int shareType, int mode ,String specialText,String ordinaryText) {
        this.context = context;
        this.shareType = shareType;
        this.mode = mode;
        this.specialText = specialText;
        this.ordinaryText = ordinaryText;
        this.bindList = new ArrayList<>();
    }

    private void parseOrdinary(ObjectValueParser<OrderShareBean> parser) throws Exception {
        if (parser.isSuccess()) {
            showData(parser.getValue());
        } else {
            showError(parser.getResultCode());
        }
    }

    private void inflateRoot() {
        if (rootView == null) {
            // Inflated without a parent, so whoever calls getRootView must attach the view.
            rootView = LayoutInflater.from(context).inflate(R.layout.order_share_page, null);
        }
    }

    private void initViews() {
        inflateRoot();

        recyclerView = rootView.findViewById(R.id.share_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        if(shareType == 1){
            adapter = new OrderShareAdapter(context,mode,specialText);
        }else{
            adapter = new OrderShareAdapter(context,mode,ordinaryText);
        }
        // Kept hidden until the first successful result, so only the progress bar shows while
        // loading.
        recyclerView.setVisibility(View.GONE);
        recyclerView.setIAdapter(adapter);
        recyclerView.setRefreshEnabled(false);
        // Load-more stays off until showData sees a full chunk.
        recyclerView.setLoadMoreEnabled(false);

        progressBar = rootView.findViewById(R.id.progress_bar);
        // 读取错误重试
        progressBar.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting the offset makes the retried result replace the list through setData.
                pageIndex = 0;
                loadData();
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData();
            }
        });
    }

    private void parseSpecial(ObjectValueParser<OrderShareBean> parser) throws Exception {
        if (parser.isSuccess()) {
            showData(parser.getValue());
        } else {
            showError(parser.getResultCode());
        }
    }

    public void loadData() {
        if(mode == 1){
            // The 20 here is the chunk size that showData compares against to decide whether more
            // can be loaded.
            HttpTaskManager.getInstance().submit(new OrderShareSpecialReq(context, shareType, pageIndex, 20, this::parseSpecial));
        }else{
            HttpTaskManager.getInstance().submit(new OrderShareOrdinaryReq(context, shareType, pageIndex, 20, this::parseOrdinary));
        }
    }

    public void setRootVisible(boolean isVisible,boolean animate){
        if(rootView != null){
            rootView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void showData(OrderShareBean bean){
        recyclerView.setRefreshing(false);
        recyclerView.setVisibility(View.VISIBLE);
        progressBar.hideAll();

        // For example, a first result of 20 items calls setData and leaves pageIndex at 20 with
        // load-more on. A following result of 5 is appended, pageIndex becomes 25 and load-more
        // turns off.
        if(pageIndex > 0){
            adapter.addData(bean.subBindList);
        }else{
            adapter.setData(bean.subBindList);
        }
        pageIndex += bean.subBindList.size();
        // An empty result after earlier items shows the no-more footer. An empty first result
        // leaves the adapter showing its placeholder row.
        if((bean.subBindList.size() <= 0)){
            recyclerView.setLoadMoreEnabled(false);
            if(pageIndex > 0){
                recyclerView.setLoadMoreFooterView(R.layout.load_more_no_more_footer);
            }
        } else if(bean.subBindList.size() < 20){
            recyclerView.setLoadMoreEnabled(false);
        }else{
            recyclerView.setLoadMoreEnabled(true);
            recyclerView.setLoadMoreFooterView(R.layout.load_more_footer);
        }
    }

    public View getRootView() {
        if (rootView == null) {
            initViews();
            // Runs only on the first call, since rootView is non-null afterwards.
            pageIndex = 0;
            loadData();
        }
        return rootView;
    }

    public void showError(final long code) {
        recyclerView.setRefreshing(false);
        // The list is hidden and the retry view is shown; its click handler restarts loading from
        // offset 0.
        progressBar.setRetryView(R.string.load_failed);
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }
}
