/*
 * Shows the user's paged consumption records in a list. onCreate sets up the layout and adapter,
 * then asks the presenter for the first page. The presenter answers through showRecords,
 * showLoadEnd or showEmpty. Scrolling to the bottom asks for the next page with refresh set to
 * false. The progress bar is shared: it is the loading indicator and also the adapter's empty
 * view.
 */
package com.galmeto.meshow.friend.myconsume;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.galmeto.kkannotation.Route;
import com.galmeto.kkcommon.activity.BaseMvpActivity;
import com.galmeto.kkcommon.ui.Mvp;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressBar;
import com.galmeto.meshow.R;
import com.galmeto.meshow.databinding.KkFriendMyConsumeRecordBinding;
import com.galmeto.meshow.struct.DateConsumeHistory;

import java.util.List;

@Mvp
@Route(desc = "交友消费记录", path = "/myConsumeRecord")
public class MyConsumeRecordActivity extends BaseMvpActivity<IMyConsumeRecordView, MyConsumeRecordPresenter> implements IMyConsumeRecordView {

    private KkFriendMyConsumeRecordBinding binding;

    private MyConsumeRecordAdapter adapter;
    private CustomProgressBar progressBar;

    /**
     * Passing true marks this as a first-page load, so showRecords will replace the list instead
     * of appending. The spinner is shown until the answer arrives.
     */
    private void refreshRecords() {
        progressBar.showLoading();
        presenter.requestRecords(true);
    }

    private void loadMoreRecords() {
        adapter.getLoadMoreModule().isLoading();
        presenter.requestRecords(false);
    }

    private void initRecyclerView() {
        binding.recordsRcv.setLayoutManager(new LinearLayoutManager(this));
        progressBar = new CustomProgressBar(this);
        adapter = new MyConsumeRecordAdapter();
        // The progress bar is the empty view, so the loading and no-record states show only while
        // the list has no rows.
        adapter.setEmptyView(progressBar);
        // The load-more module calls loadMoreRecords when the list is scrolled near its end.
        adapter.getLoadMoreModule().setOnLoadMoreListener(this::loadMoreRecords);
        binding.recordsRcv.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = KkFriendMyConsumeRecordBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        title(R.string.kk_friend_consume_record);

        initRecyclerView();

        // This must run after initRecyclerView, because refreshRecords uses the progressBar that
        // method creates.
        refreshRecords();
    }

    @Override
    public void showRecords(boolean refresh, @NonNull List<DateConsumeHistory> records) {
        // The spinner is hidden on every result, whether it came from a refresh or a load-more.
        progressBar.hideAll();

        if (refresh) {
            // On refresh the list is replaced; otherwise the page is appended, and marking
            // load-more complete lets the next scroll request another page.
            adapter.setNewInstance(records);
        } else {
            adapter.addData(records);
            adapter.getLoadMoreModule().loadMoreComplete();
        }
    }

    @Override
    public void showLoadEnd() {
        // This stops further load-more callbacks once the presenter reports there is no more data.
        adapter.getLoadMoreModule().loadMoreEnd(true);
    }

    @Override
    public void showEmpty() {
        progressBar.setEmptyWithIcon(Util.getStringRes(R.string.kk_consume_no_record), true);
    }
}
