/*
 * Shows a paged list of the user's withdrawal records, with a retry view on failure and a details
 * screen for a tapped row. onCreate builds the views, then asks PayeeRecordPresenter for page 1
 * with 20 rows. The presenter answers through showWithdrawList or showError. Scrolling to the end
 * requests the next page with cacheFlag true, so the adapter appends instead of replacing. The
 * shared page field must be reset by loadFirstPage before any first-page reload.
 */
package com.galmeto.meshow.payee.payeeRecord;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.galmeto.kkcommon.activity.BaseMvpActivity;
import com.galmeto.kkcommon.sns.ErrorCode;
import com.galmeto.kkcommon.ui.Mvp;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.R;
import com.galmeto.meshow.struct.GetWithdrawList;

import java.io.Serializable;
import java.util.ArrayList;

@Mvp
public class PayeeRecordActivity extends BaseMvpActivity<PayeeRecordViewImp , PayeeRecordPresenter> implements PayeeRecordViewImp , OnLoadMoreListener , PayeeRecordAdapter.OnItemClickListener {

    private static final String TAG = PayeeRecordActivity.class.getSimpleName();

    private AnimProgressBar loadingProgress;
    private IRecyclerView recyclerView;
    private TextView emptyView;
    private PayeeRecordAdapter adapter;

    /**
     * Number of the last page requested; loadFirstPage sets it to 1 and onLoadMore raises it
     * before each further request.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_payee_record);
        initViews();
        loadFirstPage();
    }

    private void loadFirstPage() {
        showLoading();
        page = 1;
        // cacheFlag false makes the adapter clear its rows before adding, so a reload after an
        // error does not duplicate records.
        presenter.loadWithdrawList(page , 20 , false);
    }

    private void initViews() {
        initTitleBar(getString(R.string.kk_imactor_account_record));
        recyclerView = findViewById(R.id.kk_payee_record_recycler_view);
        recyclerView.setRefreshEnabled(false);
        // Load-more stays off until showWithdrawList learns from the total count that more rows
        // exist.
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setOnLoadMoreListener(this);
        emptyView = findViewById(R.id.kk_payee_record_none_text);
        loadingProgress = findViewById(R.id.kk_payee_record_loading_progress);
        adapter = new PayeeRecordAdapter(this);
        recyclerView.setIAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    private void showLoading() {
        if (loadingProgress == null ){
            return;
        }
        loadingProgress.setVisibility(View.VISIBLE);
        loadingProgress.showLoading();
    }

    private void hideLoading() {
        if (loadingProgress == null){
            return;
        }
        loadingProgress.hideAll();
        loadingProgress.setVisibility(View.GONE);
    }

    @Override
    public void onLoadMore() {
        // Pre-increment sends the next page, e.g. after page 1 this requests page 2, and true
        // makes the rows append.
        presenter.loadWithdrawList(++page , 20 , true);
    }

    @Override
    public void showWithdrawList(ArrayList<GetWithdrawList.WithdrawListBean> list , int count , boolean cacheFlag) {
        hideLoading();
        if (list == null){
            return;
        }
        // An empty result hides the list layout and shows the empty text, returning before the
        // adapter is touched.
        if (list.isEmpty()){
            findViewById(R.id.kk_payee_record_layout).setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        adapter.setData(list,cacheFlag);
        // Example: count 45 with 20 rows loaded enables load-more with the loading footer; after
        // the third page 45 rows are loaded, 45 > 45 fails, and the no-more footer is shown.
        if (count > adapter.getItemCount()){
            recyclerView.setLoadMoreEnabled(true);
            recyclerView.setLoadMoreFooterView(R.layout.kk_play_loadmore);
        } else {
            recyclerView.setLoadMoreEnabled(false);
            recyclerView.setLoadMoreFooterView(R.layout.kk_play_list_no_more);
        }
    }

    @Override
    public void showError(long code) {
        // Hides the list and turns the progress view into a retry view showing the message for the
        // error code.
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.VISIBLE);
        loadingProgress.setRetryView(ErrorCode.getErrorMessage(code));
        loadingProgress.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // loadFirstPage shows loading again and resets page to 1, so the retry restarts
                // from the first page.
                hideLoading();
                loadFirstPage();
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        // Skips taps when there are no rows, since getItems returns null for an empty adapter.
        if (adapter == null || adapter.getItemCount() == 0){
            return;
        }
        Intent intent = new Intent(this , PayeeRecordDetailsActivity.class);
        // The key is the simple name of GetWithdrawList, which PayeeRecordDetailsActivity uses to
        // read the bean back.
        intent.putExtra(GetWithdrawList.class.getSimpleName() , (Serializable) adapter.getItems().get(position));
        intent.putExtras(intent);
        startActivity(intent);
    }
}
