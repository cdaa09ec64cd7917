/*
 * Lets the user pick someone from search results and register that user through an
 * AddSubShopInfoReq request, reusing the whole search screen. createResultView swaps in
 * CustomerServiceSearchResultView and gives it resultListener. A user tap goes to
 * showAddCustomerServiceDialog, the confirm button goes to sendAddSubShopInfo, and a successful
 * reply closes the dialog, returns RESULT_OK and finishes. The dialog and selectedUserId are
 * shared between these steps. The search-result and history callbacks are overridden to do
 * nothing, so only the result view reacts to a search.
 */
package com.galmeto.meshow.main.search;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.search.adapter.CustomerServiceSearchResultDetailAdapter;
import com.galmeto.meshow.room.sns.httpparser.SearchInterestBean;
import com.galmeto.meshow.room.sns.req.AddSubShopInfoReq;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索用户并添加为客服
 */
public class CustomerServceSearchActivity extends SearchActivity {
    private static final String TAG = CustomerServceSearchActivity.class.getSimpleName();

    /**
     * Field initializers run before onCreate, so this listener already exists when the
     * superclass's initViews calls createResultView.
     */
    private CustomerServiceSearchResultDetailAdapter.CustomerServiceSearchResultListener resultListener = new CustomerServiceSearchResultDetailAdapter.CustomerServiceSearchResultListener() {
        @Override
        public void onUserClick(long userId) {
            showAddCustomerServiceDialog(userId);
        }
    };

    /**
     * The confirm button reads this field when it is clicked rather than capturing an id when it
     * is built, because the dialog is built once and reused for later users.
     */
    private long selectedUserId;
    private Dialog addServiceDialog;

    private void showAddCustomerServiceDialog(long userId) {
        Log.logDoTaskMsgIn(TAG, "showAddCustomerServiceDialog userid = " + userId);
        // Ids of zero or below are ignored, so no dialog appears for them.
        if(userId <= 0) {
            return;
        }

        selectedUserId = userId;
        dismissAddServiceDialog();

        // The dialog is built only on the first tap, and later taps show the same instance again.
        if(addServiceDialog == null) {
            addServiceDialog = new KKDialog.Builder(this).setMessage(R.string.kk_add_customer_service_tip)
                    .setPositiveButton(R.string.kk_count_bind_guard_confirm, new KKDialog.OnClickListener() {
                        @Override
                        public void onClick(KKDialog dialog) {
                            sendAddSubShopInfo(selectedUserId);
                        }
                    }).setNegativeButton(R.string.kk_deliver_doll_think).create();
        }

        addServiceDialog.show();
    }

    private void sendAddSubShopInfo(long subShopId) {
        Log.logDoTaskMsgIn(TAG, "sendDeleteCustomerService subShopId = " + subShopId);
        // Only a successful reply is acted on: the dialog closes, RESULT_OK goes to the caller and
        // the activity finishes. Other replies are not handled here.
        HttpTaskManager.getInstance().addRequest(new AddSubShopInfoReq(this, subShopId, new IHttpCallback<RcParser>() {
            @Override
            public void onResult(RcParser parser) throws Exception {
                if(parser.isSuccess()) {
                    dismissAddServiceDialog();
                    setResult(RESULT_OK);
                    Util.showToast(R.string.kk_add_customer_service_success_tip);
                    finish();
                }
            }
        }));
    }

    private void dismissAddServiceDialog() {
        if(addServiceDialog != null && addServiceDialog.isShowing()) {
            addServiceDialog.dismiss();
        }
    }

    @Override
    protected SearchResultView createResultView(View rootView) {
        return new CustomerServiceSearchResultView(this, rootView, resultListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        super.initViews();
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closes a dialog that is still showing, so it does not outlive the window.
        dismissAddServiceDialog();
    }

    // 不展示搜索结果回调
    @Override
    public void showSearchResult(ArrayList<SearchInterestBean> infoList, String keyWord) {
    }

    // 不展示搜索历史
    @Override
    public void showSearchHistory(List<String> infoList) {
    }
}
