/*
 * Lists lottery draws in a pull-to-refresh list and routes each draw action to a detail or edit
 * screen. Nothing is loaded in onCreate. onResume resets page to 1 and reloads with the loading
 * indicator, so the list is fetched again each time the screen returns to the foreground, such as
 * after the edit screen closes. Every first-page path resets the shared page field to 1, and
 * deletions start only from a confirmation dialog.
 */
package com.galmeto.meshow.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.order.adapter.LotteryAdapter;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.struct.LotteryBean;

public class LotteryManagerActivity extends BaseActivity {
    private IRecyclerView recyclerView;
    private AnimProgressBar progressBar;
    private LotteryAdapter adapter;
    private TextView titleView;
    private TextView emptyView;

    private int page = 1;

    private void loadMore() {
        this.loadCurrentPage();
    }

    private void initViews() {
        titleView = findViewById(R.id.title_text);
        titleView.setText(R.string.lottery_manager_title);

        recyclerView = findViewById(R.id.recycler_view);
        // The view found as add_lottery serves as emptyView and, once bound, opens
        // LotteryEditActivity with no extras.
        emptyView = findViewById(R.id.add_lottery);
        adapter = new LotteryAdapter(this);

        recyclerView.setRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setIAdapter(adapter);

        progressBar = findViewById(R.id.progress_bar);
    }

    private void loadCurrentPage() {
        loadPage(page);
    }

    private void loadPage(final int page) {
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onRetryClicked(View view) {
        reloadFirstPage();
    }

    private void bindListeners() {

        findViewById(R.id.back_button).setOnClickListener(view -> onBackClicked(view));

        emptyView.setOnClickListener(view -> {
            onAddClicked(view);
        });

        recyclerView.setOnRefreshListener(() -> refresh());
        recyclerView.setOnLoadMoreListener(() -> loadMore());

        progressBar.setRetryClickListener(view -> onRetryClicked(view));

        adapter.setListener(new LotteryAdapter.OnLotteryListener() {
            @Override
            public void onDrawOpen(long drawId) {
                // Opening a draw goes to the detail screen, keyed only by draw_id.
                Intent intent = new Intent(LotteryManagerActivity.this, LotteryDetailActivity.class);
                intent.putExtra("draw_id", drawId);

                startActivity(intent);
            }

            @Override
            public void onDrawDetail(long drawId) {
                Intent intent = new Intent(LotteryManagerActivity.this, LotteryEditActivity.class);
                intent.putExtra("draw_id", drawId);
                // This is the only launch of the edit screen that sets type, here to 1;
                // onDrawRequest and onAddClicked leave it unset.
                intent.putExtra("type", 1);

                startActivity(intent);
            }

            @Override
            public void onDrawRequest(long drawId) {
                Intent intent = new Intent(LotteryManagerActivity.this, LotteryEditActivity.class);
                intent.putExtra("draw_id", drawId);

                startActivity(intent);
            }

            @Override
            public void onItemClick(final int position, final LotteryBean.ListBean bean) {
                // Deletion runs only from the dialog's positive action, which hands the clicked
                // position and bean on to deleteItem.
                new KKDialog.Builder(LotteryManagerActivity.this)
                        .setMessage(R.string.lottery_delete_confirm)
                        .setPositiveButton(R.string.lottery_delete)
                        .setPositiveButton(dialog -> confirmDelete(position, bean, dialog))
                        .setCancelable(true).create().show();
            }

            private void confirmDelete(int position, LotteryBean.ListBean bean, KKDialog dialog) {
                deleteItem(position, bean);
            }
        });

    }

    private void deleteItem(final int position, final LotteryBean.ListBean bean) {
    }

    private void refresh() {
        reloadFirstPage();
    }

    /**
     * Shared by pull-to-refresh and the retry button: asks for page 1 without hiding the list or
     * showing the loading state.
     */
    private void reloadFirstPage() {
        page = 1;
        loadPage(page);
    }

    /**
     * Full reload run on every onResume: hides the list and shows the progress bar loading before
     * asking for page 1.
     */
    private void showLoadingAndReload() {
        page = 1;

        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.showLoading();

        loadPage(page);
    }

    private void onAddClicked(View view) {
        // Launched with no draw_id, unlike the edit routes in the adapter listener.
        Intent intent = new Intent(this, LotteryEditActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lottery_manager);

        initViews();
        // initViews must precede bindListeners because the latter dereferences emptyView,
        // recyclerView, progressBar and adapter; the first load follows in onResume.
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        adapter.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();

        showLoadingAndReload();
    }
}
