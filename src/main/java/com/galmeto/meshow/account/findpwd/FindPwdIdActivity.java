/*
 * Offers the ways to recover a password for the account passed in as a serialized GetAccountInfo
 * extra. initViews hides each option the account does not support. The phone option goes when
 * there is no phone number, the ApplyPersonalActivity option goes when verifyStatus is not 2, and
 * the bound-account option goes when the list is empty; otherwise the bound account types are
 * named in its tip. Each chosen option starts another activity with request code 24. An OK result
 * from it, or ApplyLiveHelper reporting isShowing, finishes this screen with RESULT_OK.
 */
package com.galmeto.meshow.account.findpwd;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.apply.ApplyLiveHelper;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.struct.GetAccountInfo;
import com.galmeto.meshow.zmcert.ApplyPersonalActivity;

public class FindPwdIdActivity extends BaseActivity implements View.OnClickListener {
    private GetAccountInfo accountInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_find_pwd_id);
        // Null if the extra is missing, in which case initViews sets up only the title bar.
        accountInfo = (GetAccountInfo) getIntent().getSerializableExtra(GetAccountInfo.class.getSimpleName());
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 24 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
        // Checked on every result, whatever its request code or result code.
        if(ApplyLiveHelper.getInstance().isShowing){
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (isFinishing()) {
            return;
        }
        new KKDialog.Builder(this)
                .setMessage(R.string.kk_find_pwd_back_tip)
                .setPositiveButton(R.string.kk_quit, dialog -> onQuitConfirmed(dialog)).create2().show();
    }

    /**
     * Quitting reports RESULT_OK, the same result that a finished recovery sends back.
     */
    private void onQuitConfirmed(KKDialog dialog) {
        setResult(RESULT_OK);
        finish();
    }

    private void initViews() {
        initTitleBar(getString(R.string.forget), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, null);
        // Returning here also skips setting the click listeners, so onClick never runs with a null
        // accountInfo.
        if (accountInfo == null) {
            return;
        }
        // The shared tip and its separator line are removed only when both the phone option and
        // the ApplyPersonalActivity option are hidden.
        if (TextUtils.isEmpty(accountInfo.phoneNum) && accountInfo.verifyStatus != 2) {
            findViewById(R.id.kk_findpwd_tip).setVisibility(View.GONE);
            findViewById(R.id.kk_findpwd_item_line).setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(accountInfo.phoneNum)) {
            findViewById(R.id.kk_findpwd_id_msg).setVisibility(View.GONE);
        }
        if (accountInfo.verifyStatus != 2) {
            findViewById(R.id.kk_findpwd_id_applyc).setVisibility(View.GONE);
        }
        if (accountInfo.boundAccounts.isEmpty()) {
            findViewById(R.id.kk_kk_findpwd_id_more_tip).setVisibility(View.GONE);
            findViewById(R.id.kk_findpwd_id_more_btn).setVisibility(View.GONE);
        } else {
            // Builds the bound account names. Type 20 adds the weixin string and type 1 adds the
            // qq string, with kk_dian placed before qq when text already precedes it; other types
            // add nothing. For types [20, 1] the result is weixin, kk_dian, qq.
            String boundAccount = "";
            for (int i = 0; i < accountInfo.boundAccounts.size(); i++) {
                if (accountInfo.boundAccounts.get(i).type == 20)
                    boundAccount = boundAccount + getString(R.string.kk_find_pwd_account_id_weixin);
                if (accountInfo.boundAccounts.get(i).type == 1) {
                    if (TextUtils.isEmpty(boundAccount)) {
                        boundAccount = boundAccount + getString(R.string.kk_find_pwd_account_id_qq);
                    } else {
                        boundAccount = boundAccount + getString(R.string.kk_dian) + getString(R.string.kk_find_pwd_account_id_qq);
                    }
                }
            }
            TextView moreTipText = findViewById(R.id.kk_kk_findpwd_id_more_tip);
            // The joined names fill the placeholder of kk_find_pwd_account_id_tips.
            moreTipText.setText(getString(R.string.kk_find_pwd_account_id_tips, boundAccount));
        }

        findViewById(R.id.kk_findpwd_id_applyc).setOnClickListener(this);
        findViewById(R.id.kk_findpwd_id_msg).setOnClickListener(this);
        findViewById(R.id.kk_findpwd_id_more_btn).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kk_findpwd_id_msg:
                Intent intent = new Intent(this, FindPwdVerfiyPhoneActivity.class);
                intent.putExtra("phoneNum", String.valueOf(accountInfo.phoneNum));
                intent.putExtra("showPhoneNum", String.valueOf(accountInfo.showPhoneNum));
                intent.putExtra("userId", accountInfo.userId);
                // The user id is stored in MeshowSetting as well as sent as an extra, before
                // FindPwdVerfiyPhoneActivity starts.
                MeshowSetting.getInstance().setUserId(accountInfo.userId);
                startActivityForResult(intent, 24);
                break;
            case R.id.kk_findpwd_id_applyc:
                Intent conventional = new Intent(this, ApplyPersonalActivity.class);
                // Type is passed as 2 alongside the user id for ApplyPersonalActivity.
                conventional.putExtra("Type", 2);
                conventional.putExtra("userId", accountInfo.userId);
                startActivityForResult(conventional, 24);
                break;
            case R.id.kk_findpwd_id_more_btn:
                // Request code 24 is the one onActivityResult checks. The lambda adds otherType
                // 100 and the LOGIN_FROM source to the login intent.
                UserLogin.launchLogin(FindPwdIdActivity.this, 24, loginIntent -> {
                    loginIntent.putExtra("otherType", 100);
                    loginIntent.putExtra(UserLogin.LOGIN_FROM, FindPwdIdActivity.class.getSimpleName());
                });
                break;

        }
    }
}
