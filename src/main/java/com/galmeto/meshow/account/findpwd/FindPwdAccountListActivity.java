/*
 * Lists the accounts tied to a phone number and its verification code, so the user can pick the
 * account whose password to reset. Both values arrive as intent extras. If either is empty, an
 * error dialog leaves the screen. Otherwise the number goes through Util.resolvePhoneOrCard, and
 * the converted value is sent with the code in an IdentifyPhoneByTypeReq. A loading indicator
 * replaces the list until the response fills the adapter. Picking a row opens
 * FindPwdReSetPwdActivity for that user id with request code 24, and an OK result from it closes
 * this screen with OK as well.
 */
package com.galmeto.meshow.account.findpwd;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.IdentifyPhoneByTypeReq;
import com.galmeto.meshow.struct.IdentifyPhoneByType;

public class FindPwdAccountListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView listView;
    private AnimProgressBar loadingProgress;
    private FindPwdAccountAdapter accountAdapter;
    private String phoneNum;
    private String verifyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_find_pwd_account_list);
        phoneNum = getIntent().getStringExtra("phoneNum");
        verifyCode = getIntent().getStringExtra("verifyCode");
        initViews();
        // Loading is shown before the request, so the list stays hidden until hideLoading runs in
        // whichever outcome follows.
        showLoading();
        loadAccounts();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful reset downstream closes this screen too and hands RESULT_OK on to this
        // screen's caller.
        if (requestCode == 24 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Ignored while the activity is finishing, so a back press during close does not open the
        // dialog.
        if (isFinishing()) {
            return;
        }
        new KKDialog.Builder(this)
                .setMessage(R.string.kk_find_pwd_back_tip)
                .setPositiveButton(R.string.kk_quit, dialog -> onQuitConfirmed(dialog)).create2().show();
    }

    /**
     * Leaves without setting a result, unlike onQuitConfirmed, so the caller gets the default
     * canceled result.
     */
    private void onLeaveConfirmed(KKDialog dialog) {
        finish();
    }

    private void onQuitConfirmed(KKDialog dialog) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(accountAdapter != null) {
            accountAdapter.clearItems();
        }
    }

    private void hideLoading() {
        if (loadingProgress == null) {
            return;
        }
        loadingProgress.setVisibility(View.GONE);
        loadingProgress.hideAll();
        listView.setVisibility(View.VISIBLE);
    }

    private void loadAccounts() {
        if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(verifyCode)) {
            hideLoading();
            Util.showDialogByResId(this, R.string.kk_payee_dialog_error_tip, dialog -> onLeaveConfirmed(dialog));
            return;
        }
        // The request is sent from the callback with the converted number, not the raw extra;
        // verifyCode still comes from the field.
        Util.resolvePhoneOrCard(phoneNum, convertedPhoneNum -> requestAccounts(convertedPhoneNum));
    }

    private void initViews() {
        initTitleBar(getString(R.string.forget), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar back button goes through the same quit confirmation as the system
                // back key.
                onBackPressed();
            }
        }, null);
        listView = findViewById(R.id.kk_item_find_pwd_account_listview);
        accountAdapter = new FindPwdAccountAdapter(this);
        listView.setAdapter(accountAdapter);
        loadingProgress = findViewById(R.id.kk_loading_progress);

        listView.setOnItemClickListener(this);
    }

    private void showLoading() {
        if (loadingProgress == null) {
            return;
        }
        loadingProgress.setVisibility(View.VISIBLE);
        loadingProgress.showLoading();
        listView.setVisibility(View.GONE);
    }

    private void onAccountsLoaded(ObjectValueParser parser) throws Exception {
        hideLoading();
        // On failure the loading view is still hidden and the list shows empty, with no message.
        if (parser.isSuccess()) {
            IdentifyPhoneByType accountInfo = (IdentifyPhoneByType) parser.getValue();
            accountAdapter.addItems(accountInfo.accountList, true);
            accountAdapter.refresh();
        }
    }

    private void requestAccounts(String phoneNum) {
        HttpTaskManager.getInstance().submit(new IdentifyPhoneByTypeReq(FindPwdAccountListActivity.this,
                parser -> onAccountsLoaded(parser), phoneNum, verifyCode, 39));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(FindPwdAccountListActivity.this, FindPwdReSetPwdActivity.class);
        // Only the chosen account's user id is passed on; the phone number and code are not.
        intent.putExtra("userId", accountAdapter.getItems().get(position).userId);
        startActivityForResult(intent, 24);
    }
}
