package com.galmeto.meshow.push.apply;

import android.content.Intent;
import android.os.Bundle;

import com.galmeto.kkcommon.activity.BaseActivity;

/**
 * First step of applying to go live: it opens the personal verification page in its apply-live
 * form (the TAG extra makes that page use type 0) and closes itself.
 */
public class PreApplyLiveActivity extends BaseActivity {

    public static final String TAG = "PreApplyLiveActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = new Intent(this, Class.forName("com.galmeto.meshow.zmcert.ApplyPersonalActivity"));
            intent.putExtra(TAG, TAG);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        finish();
    }
}
