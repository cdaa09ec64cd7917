/*
 * Shows the user's contracts as a paged list. When a contract's sign action is tapped, it checks
 * the user's certificate before opening the sign page in a web view. Requests go through the
 * presenter, and the answers come back through the SignView callbacks: showContracts or
 * onSignStatusChanged for the list, showCertificate or showLoading for certificate info, and
 * hideLoading or showEmpty for certificate creation. A valid certificate leads to a consent dialog
 * and then to the stored URL. Otherwise creation starts under a five-second countdown that polls
 * certificate info each second once the create request has succeeded. The callbacks and the timer
 * share certificateCreating, signUrl and pageIndex.
 */
package com.galmeto.meshow.main.more;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.activity.BaseMvpActivity;
import com.galmeto.kkcommon.ui.Mvp;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.kkcommon.widget.KKRefreshHeaderView;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.more.presenter.SignPresenter;
import com.galmeto.meshow.main.more.view.SignAdapter;
import com.galmeto.meshow.main.more.view.SignView;
import com.galmeto.meshow.struct.SignCertificateBean;
import com.galmeto.meshow.struct.SignListBean;

import java.util.List;

@Mvp
public class SignActivity extends BaseMvpActivity<SignView, SignPresenter> implements SignView {
    private TextView titleText;
    private SignAdapter signAdapter;
    private CustomProgressDialog progressDialog;
    private AnimProgressBar progressBar;
    private IRecyclerView recyclerView;
    /**
     * Created once in initListeners and restarted for each creation attempt; it updates the
     * progress dialog text and drives the polling of certificate info.
     */
    private CountDownTimer countDownTimer;
    private SignCertificateBean certificateBean;
    private String signUrl;
    private final int pageSize = 20;
    /**
     * Next page to request: loadFirstPage resets it to 1 and showContracts advances it after each
     * delivered page, so loadNextPage asks for the page after the last one shown.
     */
    private int pageIndex = 1;
    /**
     * True only from a successful create response (hideLoading) until the next
     * startCertificateCreation or sign click. While it is true, timer ticks poll certificate info
     * and showCertificate ignores results that are not valid, so a pending creation is not
     * restarted.
     */
    private boolean certificateCreating = false;

    private void initViews() {
        titleText = findViewById(R.id.kk_title_text);
        titleText.setText(R.string.more_user_sign);

        recyclerView = findViewById(R.id.rv_list);
        progressBar = findViewById(R.id.loading_progress);
        signAdapter = new SignAdapter(SignActivity.this);

        KKRefreshHeaderView kkRefreshHeaderView = new KKRefreshHeaderView(SignActivity.this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                , Util.dp2px(80.0F));
        kkRefreshHeaderView.setLayoutParams(layoutParams);

        recyclerView.setRefreshHeaderView(kkRefreshHeaderView);
        // Pull-to-refresh stays off; showContracts switches load-more on only after a full page
        // arrives.
        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(SignActivity.this));
        recyclerView.setIAdapter(signAdapter);

        progressDialog = new CustomProgressDialog(SignActivity.this);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    private void initListeners() {
        findViewById(R.id.left_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        progressBar.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });

        recyclerView.setOnLoadMoreListener(this::onLoadMore);

        // Five seconds with one-second ticks, matching the 5 that startCertificateCreation shows
        // first.
        countDownTimer = new CountDownTimer(5000, 1000) {

            @Override
            public void onFinish() {
                // If no valid certificate arrived in time, the progress dialog is replaced by a
                // notice that the certificate is still being created; the timer does not restart
                // itself.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                new KKDialog.Builder(SignActivity.this)
                                .setMessage(R.string.kk_sign_creating_certificate)
                                .setPositiveButton(R.string.kk_know)
                                .setHideNeutralButton()
                                .setCanceledOnTouchOutside(false)
                                .create()
                                .show();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 4300 ms left shows 4.
                long second = millisUntilFinished / 1000;
                if (progressDialog.isShowing()) {
                    progressDialog.setMessage(ResourceUtil.getStringFormatted(R.string.kk_sign_create_certificate, second));
                }
                // Polling waits until the create request has succeeded; each result returns
                // through showCertificate, which cancels this timer once a valid certificate is
                // seen.
                if (certificateCreating) {
                    presenter.requestCertificateInfo();
                }
            }
        };

        signAdapter.setOnSignClick(new SignAdapter.OnSignClick() {
            @Override
            public void openCheckUrl(String baseUrl) {
                // Kept for openSignUrl, which uses it after the certificate check passes.
                signUrl = baseUrl;
                // Cleared so that a certificate from this query that is not valid starts a new
                // creation in showCertificate.
                certificateCreating = false;
                progressDialog.dismiss();
                progressDialog.setMessage(ResourceUtil.getStringById(R.string.kk_sign_query));
                progressDialog.show();
                presenter.requestCertificateInfo();
            }

            @Override
            public void onSignGet() {
                new KKDialog.Builder(SignActivity.this)
                        .setMessage(R.string.kk_sign_get)
                        .setPositiveButton(R.string.kk_know)
                        .setHideNeutralButton()
                        .setCanceledOnTouchOutside(false)
                        .create()
                        .show();
            }
        });
    }

    /**
     * Hides the list behind the loading view until showContracts reveals it or onSignStatusChanged
     * swaps in the retry view.
     */
    private void refreshData() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.showLoading();
        recyclerView.setVisibility(View.GONE);

        loadFirstPage();
    }

    private void loadFirstPage() {
        pageIndex = 1;
        presenter.requestSignList(pageIndex, pageSize);
    }

    private void loadNextPage() {
        presenter.requestSignList(pageIndex, pageSize);
    }

    /**
     * Runs from the consent dialog's agree button; without a stored URL a toast is shown instead
     * of a page.
     */
    private void openSignUrl(KKDialog dialog) {
        if (!TextUtils.isEmpty(signUrl)) {
            new WebViewBuilder()
                    .setContext(SignActivity.this)
                    .setTitle(getString(R.string.more_user_sign))
                    .setUrl(signUrl)
                    .open();
        } else {
            Util.showToastById(R.string.kk_sign_url_tip);
        }
    }

    private void retryCreateCertificate(KKDialog dialog) {
        startCertificateCreation();
    }

    private void onLoadMore() {
        loadNextPage();
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Resets the flag first so polls stay off until the create request succeeds. It also cancels
     * any running countdown before starting it again, so only this timer instance counts down from
     * five.
     */
    private void startCertificateCreation() {
        certificateCreating = false;
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        cancelCountDown();
        progressDialog.setMessage(ResourceUtil.getStringFormatted(R.string.kk_sign_create_certificate, 5));
        progressDialog.show();
        countDownTimer.start();
        presenter.createCertificate();
    }

    /**
     * Called by the presenter when a certificate info request fails; it only closes the progress
     * dialog and leaves any countdown running.
     */
    @Override
    public void showLoading() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Called when the create request succeeds; the next timer tick then starts polling certificate
     * info.
     */
    @Override
    public void hideLoading() {
        certificateCreating = true;
    }

    /**
     * Called when the create request fails: stops the countdown and offers a retry that runs
     * startCertificateCreation again.
     */
    @Override
    public void showEmpty() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        cancelCountDown();
        new KKDialog.Builder(SignActivity.this)
                .setMessage(R.string.kk_sign_crate_certificate_fail)
                .setPositiveButton(R.string.kk_retry, dialog -> retryCreateCertificate(dialog))
                .setCanceledOnTouchOutside(false)
                .create()
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_sign_activity_layout);

        initViews();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown clears the adapter data, stops the timer and dialog, and resets the shared
        // state to its initial values.
        if (signAdapter != null) {
            signAdapter.clearContracts();
        }
        cancelCountDown();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        certificateBean = null;
        signUrl = null;
        pageIndex = 1;
        certificateCreating = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads from page 1 each time the activity comes to the front, including the first start
        // after onCreate.
        refreshData();
    }

    /**
     * Null results are ignored. A certificate that is not valid starts creation, unless it came
     * from a poll while creation is under way.
     */
    @Override
    public void showCertificate(SignCertificateBean bean) {
        certificateBean = bean;
        long now = System.currentTimeMillis();
        if (null != certificateBean) {
            // a valid certificate (status 2, not expired) leads to the sign page, otherwise a new one is created
            if (certificateBean.getStatus() == 2 && certificateBean.getCertEndTime() > now) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                cancelCountDown();
                new KKDialog.Builder(SignActivity.this)
                        .setMessage(R.string.kk_sign_instruction)
                        .setPositiveButton(R.string.kk_agree, dialog -> openSignUrl(dialog))
                        .setNeutralButton(R.string.kk_disagree)
                        .setCanceledOnTouchOutside(false)
                        .create()
                        .show();
            } else if (!certificateCreating) {
                // Skipped while creation is under way, so a poll that returns a certificate that
                // is not yet valid neither restarts the countdown nor resends the create request.
                startCertificateCreation();
            }
        }
    }

    /**
     * Called when the list request fails; the list is hidden behind a retry view whose click runs
     * refreshData.
     */
    @Override
    public void onSignStatusChanged(long code) {
        recyclerView.setRefreshing(false);
        progressBar.setRetryView(R.string.kk_load_failed);
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showContracts(List<SignListBean.ContractListBean> beanList) {
        recyclerView.setRefreshing(false);
        recyclerView.setVisibility(View.VISIBLE);
        progressBar.hideAll();

        // pageIndex is still the page just requested, since it advances only at the end of this
        // method: page 1 replaces the adapter data, later pages append.
        if (pageIndex > 1) {
            signAdapter.appendContracts(beanList);
        } else {
            signAdapter.setContracts(beanList);
        }

        // A full page suggests more may exist. 20 items enable load-more. 12 items on page 1
        // disable it and, since 12 is above 8, set the no-more footer. 5 items get no footer.
        if (beanList.size() >= pageSize) {
            recyclerView.setLoadMoreEnabled(true);
            recyclerView.setLoadMoreFooterView(R.layout.kk_play_loadmore);
        } else {
            recyclerView.setLoadMoreEnabled(false);
            if (signAdapter.getItemCount() > 8) {
                recyclerView.setLoadMoreFooterView(R.layout.kk_play_list_no_more);
            }
        }

        pageIndex++;
    }
}
