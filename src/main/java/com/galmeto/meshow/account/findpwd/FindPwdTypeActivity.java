/*
 * First screen of password recovery. It resets the stored user id to 0 and offers two choices: one
 * starts FindPwdPhoneOrIdActivity for a result under request code 24, and the other opens
 * CustomerServiceActivity. When code 24 comes back with RESULT_OK, this screen finishes too, so
 * the recovery flow closes together.
 */
package com.galmeto.meshow.account.findpwd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.more.CustomerServiceActivity;

public class FindPwdTypeActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_find_pwd_type);
        MeshowSetting.getInstance().setUserId(0L);
        initViews();
    }

    private void initViews() {
        initTitleBar(getString(R.string.forget));
        findViewById(R.id.kk_findpwd_type_one).setOnClickListener(this);
        findViewById(R.id.kk_findpwd_type_two).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 24 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.kk_findpwd_type_one) {
            Intent intent = new Intent(this, FindPwdPhoneOrIdActivity.class);
            startActivityForResult(intent, 24);
        } else if (id == R.id.kk_findpwd_type_two) {
            Intent intent = new Intent(this, CustomerServiceActivity.class);
            // The "From" extra names this screen as the source, using the class's simple name
            // "FindPwdTypeActivity".
            intent.putExtra("From", FindPwdTypeActivity.class.getSimpleName());
            startActivity(intent);
        }
    }
}
