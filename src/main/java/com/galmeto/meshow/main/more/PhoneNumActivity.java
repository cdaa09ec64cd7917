/*
 * Shows the account's bound phone number, whether phone-code and password login are allowed, and a
 * row for changing the number. refreshPhoneInfo runs on every onResume: it reads the user profile
 * from MeshowSetting and the login data from CommonSetting, and caches the raw and display numbers
 * in fields. Tapping the change row passes those cached values to VerifyPhoneActivity. Title-bar
 * back, system back, resume and the change tap each log a page event through
 * MeshowUtilActionEvent.
 */
package com.galmeto.meshow.main.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.retrievepw.VerifyPhoneActivity;

/**
 * 更换手机号
 *
 */
public class PhoneNumActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Raw and display forms of the bound number. refreshPhoneInfo fills them, and they are read
     * only when the change row is tapped.
     */
    private String phoneNum;
    private String showPhoneNum;
    private TextView phoneNumText;
    private TextView phoneLoginText;
    private TextView pwdLoginText;

    private void initViews() {
        initTitleBar(getString(R.string.kk_count_bind_phonenum), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                MeshowUtilActionEvent.insertNormalPage(PhoneNumActivity.this, "78", "98");
            }
        }, null);

        phoneNumText = findViewById(R.id.kk_phone_num_tv);
        phoneLoginText = findViewById(R.id.kk_phone_login_text);
        pwdLoginText = findViewById(R.id.kk_phone_pwd_text);

        findViewById(R.id.kk_phone_num_change_rl).setOnClickListener(this);

    }

    private void refreshPhoneInfo() {
        // When no display number is set, the label keeps the text it already had.
        if (!TextUtils.isEmpty(MeshowSetting.getInstance().getUserProfile().getShowIdentifyPhone())) {
            phoneNumText.setText(MeshowSetting.getInstance().getUserProfile().getShowIdentifyPhone());
        }
        // Password login counts as allowed when either CommonSetting phone value is non-empty;
        // phone-code login below needs getPhoneNum alone.
        if (TextUtils.isEmpty(CommonSetting.getInstance().getPhoneNum()) && TextUtils.isEmpty(CommonSetting.getInstance().getIdentifyPhone())) {
            pwdLoginText.setText(getString(R.string.kk_phone_num_login_none));
        } else {
            pwdLoginText.setText(getString(R.string.kk_phone_num_login_allow));
        }
        if (TextUtils.isEmpty(CommonSetting.getInstance().getPhoneNum())) {
            phoneLoginText.setText(getString(R.string.kk_phone_num_login_none));
        } else {
            phoneLoginText.setText(getString(R.string.kk_phone_num_login_allow));
        }
        // Cached here so the click handler can pass the values on without reading the profile
        // again.
        phoneNum = MeshowSetting.getInstance().getUserProfile().getIdentifyPhone();
        showPhoneNum = MeshowSetting.getInstance().getUserProfile().getShowIdentifyPhone();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MeshowUtilActionEvent.insertNormalPage(this, "78", "97");
    }

    @Override
    protected void onResume() {
        // Runs before the base resume each time the page comes back, so returning from
        // VerifyPhoneActivity shows the current number and refreshes the cached values.
        refreshPhoneInfo();
        super.onResume();
        MeshowUtilActionEvent.insertNormalPage(this, "78", "99");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_phone_num);
        initViews();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Only the change row is registered with this listener; any other id falls through and
        // nothing happens.
        switch (v.getId()) {
            case R.id.kk_phone_num_change_rl:
                intent = new Intent(this, VerifyPhoneActivity.class);
                intent.putExtra("phoneNum", phoneNum);
                intent.putExtra("showPhoneNum", showPhoneNum);
                startActivity(intent);
                MeshowUtilActionEvent.insertNormalPage(this, "78", "7801");
                break;
        }
    }
}
