/*
 * Shows the screen for a failed password recovery, with a button that opens
 * CustomerServiceActivity. The title bar back action and that button both set RESULT_OK and
 * finish, so the caller receives the same result either way.
 */
package com.galmeto.meshow.account.findpwd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.more.CustomerServiceActivity;

public class FindPwdFailedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_find_pwd_failed);
        initViews();
    }

    private void initViews() {
        initTitleBar(getString(R.string.forget), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                FindPwdFailedActivity.this.finish();
            }
        }, null);
        findViewById(R.id.kk_findpwd_failed_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Customer service is started before finishing, so it opens on top while this
                // screen closes behind it.
                startActivity(new Intent(FindPwdFailedActivity.this,CustomerServiceActivity.class));
                setResult(RESULT_OK);
                FindPwdFailedActivity.this.finish();
            }
        });
    }
}
