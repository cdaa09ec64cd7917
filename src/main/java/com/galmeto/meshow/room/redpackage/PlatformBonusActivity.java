/*
 * Shows the list of platform-issued bonuses. On creation it shows the loading state and submits a
 * request, and the parsed response comes back through handleBonusResult. A successful response
 * reveals the list and hands its items and server time to the adapter. A failed one hides the list
 * and turns the progress bar into a retry view. Retrying, or the adapter reporting a change,
 * submits the same request again.
 */
package com.galmeto.meshow.room.redpackage;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetPlatformBonusList;
import com.galmeto.kkcommon.struct.PlatformBonusBean;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.redpackage.adapter.PlatformBonusAdapter;

/**
 * 平台发放
 */
public class PlatformBonusActivity extends BaseActivity {

    private IRecyclerView recyclerView;
    private AnimProgressBar progressBar;
    private TextView titleView;
    private TextView helpView;
    private PlatformBonusAdapter adapter;

    /**
     * Runs as the request callback. The list stays hidden until a parse succeeds, and on failure
     * the retry view is the only route back into onRetryClick.
     */
    private void handleBonusResult(ObjectValueParser<PlatformBonusBean> parser) throws Exception{
        if (parser.isSuccess()) {
            recyclerView.setVisibility(View.VISIBLE);
            progressBar.hideAll();
            // Both the items and the systemTime come from the same response body.
            adapter.setData(parser.getValue().list, parser.getValue().systemTime);
        } else {
            recyclerView.setVisibility(View.GONE);
            progressBar.setRetryView(R.string.platform_bonus_retry_hint);
        }
    }

    private void loadBonusList(){
        HttpTaskManager.getInstance().submit(new GetPlatformBonusList(this, this::handleBonusResult));
    }

    private void initViews() {
        titleView = findViewById(R.id.title_text);
        helpView = findViewById(R.id.help_text);
        recyclerView = findViewById(R.id.bonus_recycler_view);
        progressBar = findViewById(R.id.progress_bar);

        adapter = new PlatformBonusAdapter(this);
        // Pull-to-refresh is off, so in this class a reload starts only from onCreate,
        // onRetryClick or the adapter's onChange callback.
        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setIAdapter(adapter);
        // Hidden until the first successful response, so only the progress bar is visible while
        // loading.
        recyclerView.setVisibility(View.GONE);

        titleView.setText(R.string.platform_bonus_title);
        helpView.setText(R.string.platform_bonus_help);
    }


    private void onBackClick(View v) {
        finish();
    }

    /**
     * Repeats onCreate's start state, with loading shown and the list hidden, before resubmitting
     * the request.
     */
    private void onRetryClick(View v) {
        progressBar.showLoading();
        recyclerView.setVisibility(View.GONE);
        loadBonusList();
    }

    /**
     * Opens the help page in an in-app web view, titled with the same string as the help text.
     */
    private void onHelpClick(View v) {
        new WebViewBuilder()
                .setContext(this)
                .setUrl("https://help.example/question?noticeId=388")
                .setTitle(getString(R.string.platform_bonus_help))
                .open();
    }

    private void initListeners() {
        findViewById(R.id.back_button).setOnClickListener(this::onBackClick);
        helpView.setOnClickListener(this::onHelpClick);
        progressBar.setRetryClickListener(this::onRetryClick);
        adapter.setPlatformListener(new PlatformBonusAdapter.OnPlatformListener() {
            // Item clicks are received but have no effect here.
            @Override
            public void onItemClicked() {

            }

            @Override
            public void onChange() {
                // Any change the adapter reports triggers a full refetch of the list rather than a
                // local update.
                loadBonusList();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.logDoTaskMsgIn("PlatformBonusActivity", "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_platform_bonus);
        // initViews assigns the views and the adapter that initListeners attaches to. Running them
        // in the other order would dereference null fields.
        initViews();
        initListeners();
        progressBar.showLoading();
        loadBonusList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard covers destruction before initViews has assigned the adapter.
        if (adapter != null) {
            adapter.clearData();
        }
    }

}
