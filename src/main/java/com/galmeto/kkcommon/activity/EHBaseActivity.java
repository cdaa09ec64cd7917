/*
 * Activity template. After BaseActivity creation it sets the layout when getLayoutId is positive,
 * binds views, then runs initBeforeBind, initViews and initData in that order. It also keeps one
 * reusable progress dialog.
 */
package com.galmeto.kkcommon.activity;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.galmeto.complib.viewbind.ViewBinder;

public class EHBaseActivity extends BaseActivity {
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }
        // An exception from binding or any init step is printed and skips the remaining steps, but
        // the activity stays open.
        try {
            ViewBinder.bind(this);
            initBeforeBind();
            initViews();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void initBeforeBind(){

    }
    protected void initViews() {
    }


    protected void initData() {
    }

    /**
     * The default -1 is not positive, so no layout is set unless a subclass overrides this.
     */
    protected int getLayoutId() {
        return -1;
    }

    protected void dismissProgress() {
        if(progressDialog!=null&&progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }
    /**
     * The dialog is built once, and msg is only applied then. Later calls show it again with the
     * first message.
     */
    protected void showProgress(String msg) {
        if(progressDialog==null){
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(msg);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(true);
        }

        progressDialog.show();
    }
}
