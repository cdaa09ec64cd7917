/*
 * Activity template that sets the layout when getLayoutId is positive, binds views, then calls
 * initViews, initData and onLayoutReady in that order. Any exception from these steps is printed
 * and the activity finishes.
 */
package com.galmeto.kkcommon.activity;

import android.os.Bundle;

import com.galmeto.complib.viewbind.ViewBinder;

public class KKBaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }
        try {
            ViewBinder.bind(this);
            initViews();
            initData();
            onLayoutReady();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    protected void initViews() {
    }


    protected void initData() {
    }

    protected void onLayoutReady() {
    }

    /**
     * The default -1 is not positive, so no layout is set unless a subclass overrides this.
     */
    protected int getLayoutId() {
        return -1;
    }
}
