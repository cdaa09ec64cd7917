/*
 * Shows one of two result screens for an applicant and sends the related requests. The
 * "apply_status" intent extra sets passState once in onCreate. updateView then redraws the whole
 * layout from that field. Each button handler shows a progress dialog and submits a request
 * through HttpTaskManager. Its callback dismisses the dialog and, on success, changes passState
 * and calls updateView again or finishes. resultHandler only serves the delayed exit after a
 * failed cancel, and onDestroy clears it.
 */
package com.galmeto.meshow.push.apply;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.apply.http.KKApplyFamilyActorCancelReq;
import com.galmeto.meshow.push.apply.http.KKApplyFamilyActorTagReq;
import com.galmeto.meshow.push.apply.http.KKApplyFamilyReq;
import com.galmeto.meshow.push.apply.http.parser.KKApplyFamilyParser;

public class ApplyPassActivity extends BaseActivity {

    /**
     * Raw status from the intent, defaulting to 1 when the extra is absent; it is read only to
     * derive passState.
     */
    private int applyStatus = 1;

    private CustomProgressDialog progressDialog;

    /**
     * Drives updateView: 0 shows the family application layout, 1 the pass tip, 2 the bind tip.
     */
    private int passState = 0;

    private Handler resultHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.apply_pass_activity);

        // Worked mapping: apply_status 5 gives passState 2 and 2 gives passState 1. Any other
        // value, including the default 1, leaves passState at 0.
        applyStatus = getIntent().getIntExtra("apply_status", 1);
        if (applyStatus == 5) {
            passState = 2;
        } else if (applyStatus == 2) {
            passState = 1;
        }

        // Created in onCreate on the main thread, so runnables posted to it run on the UI thread.
        resultHandler = new Handler();

        updateView();
    }

    @Override
    protected void onDestroy() {
        if (resultHandler != null) {
            // Drops a pending delayed goBack so it cannot run after the activity is destroyed;
            // setting the field to null also makes handleCancelResult skip posting.
            resultHandler.removeCallbacksAndMessages(null);
            resultHandler = null;
        }
        super.onDestroy();
    }

    private void updateView() {
        // States 1 and 2 share the pass title, icon and status text and hide the family views;
        // they differ only in which hint and tip are shown below.
        if (passState == 2 || passState == 1) {
            initTitleBar(ResourceUtil.getStringById(R.string.apply_pass_title));
            ((ImageView)findViewById(R.id.apply_status_icon)).setImageResource(R.drawable.apply_pass_icon);
            ((TextView)findViewById(R.id.apply_status_text)).setText(R.string.apply_pass_status);
            findViewById(R.id.apply_family_layout).setVisibility(View.GONE);
            findViewById(R.id.apply_family_tip).setVisibility(View.GONE);
            if (passState == 2) {
                ((TextView)findViewById(R.id.apply_status_hint)).setText(R.string.apply_bind_hint);
                TextView fTextView = findViewById(R.id.apply_bind_tip);
                fTextView.setText(R.string.apply_bind_tip);
                fTextView.setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.apply_status_hint).setVisibility(View.GONE);
                TextView fTextView = findViewById(R.id.apply_pass_tip);
                // The tip string resource holds HTML markup, which Html.fromHtml renders as styled
                // text.
                fTextView.setText(Html.fromHtml(getString(R.string.apply_pass_tip)));
                fTextView.setVisibility(View.VISIBLE);
            }
        } else {
            // This branch turns the family views back on and hides both tips, so returning to
            // state 0 after a cancel fully resets a screen that showed state 1 or 2.
            initTitleBar(ResourceUtil.getStringById(R.string.apply_family_title));
            ((ImageView)findViewById(R.id.apply_status_icon)).setImageResource(R.drawable.apply_family_icon);
            ((TextView)findViewById(R.id.apply_status_text)).setText(R.string.apply_family_status);
            findViewById(R.id.apply_family_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.apply_family_tip).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.apply_status_hint)).setText(R.string.apply_family_hint);
            findViewById(R.id.apply_status_hint).setVisibility(View.VISIBLE);
            findViewById(R.id.apply_pass_tip).setVisibility(View.GONE);
            findViewById(R.id.apply_bind_tip).setVisibility(View.GONE);
        }
        // Colour 0 is fully transparent ARGB, so the title bar shows the layout behind it.
        findViewById(R.id.title_bar_layout).setBackgroundColor(0);
    }

    public void applyFamilyActorTag(View v) {
        // Passing 0 selects the default loading message in showProgressDialog.
        showProgressDialog(0);
        HttpTaskManager.getInstance().submit(new KKApplyFamilyActorTagReq(ApplyPassActivity.this, parser -> handleActorTagResult(parser)));
    }

    /**
     * The dialog is dismissed on every result; only success moves passState to 1 and redraws, and
     * a failure leaves the screen unchanged.
     */
    private void handleActorTagResult(RcParser parser) throws Exception {
        dismissProgressDialog();
        if (parser.isSuccess()) {
            passState = 1;
            updateView();
        }
    }

    /**
     * The dialog is built once and its message is set only then, so a tipRes passed on a later
     * call is ignored; tipRes 0 or below selects the loading text.
     */
    private void showProgressDialog(int tipRes) {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
            progressDialog.setMessage(getString(tipRes <= 0 ? R.string.progress_loading : tipRes));
            progressDialog.setCanceledOnTouchOutside(false);// 设置点击屏幕Dialog不消失
            // The back key can still close the dialog while the request keeps running.
            progressDialog.setCancelable(true);
        }
        // Avoids calling show on a dialog that is already visible when two actions follow each
        // other.
        if ((!progressDialog.isShowing())) {
            progressDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void startLive(View v) {
        showProgressDialog(0);
        // Passed states send a cancel request; state 0 sends a family application instead.
        if (passState == 2 || passState == 1) {
            // The anonymous subclass overrides getSilentCodes to list result codes 0 and 10070001;
            // handleCancelResult handles 10070001 itself with its own toast.
            HttpTaskManager.getInstance().submit(new KKApplyFamilyActorCancelReq(ApplyPassActivity.this, parser -> handleCancelResult(parser)) {
                @Override
                public long[] getSilentCodes() {
                    return new long[]{0L, 10070001L};
                }
            });
        } else {
            HttpTaskManager.getInstance().submit(new KKApplyFamilyReq(ApplyPassActivity.this, 11222, parser -> handleApplyFamilyResult(parser)));
        }
    }

    /**
     * Success shows a toast, drops to state 0 and redraws the family layout. Result code 10070001
     * shows a toast and leaves the screen 2000 ms later. Any other failure only closes the dialog.
     */
    private void handleCancelResult(RcParser parser) throws Exception {
        dismissProgressDialog();
        if (parser.isSuccess()) {
            Util.showToastById(R.string.apply_cancel_tag_success);
            passState = 0;
            updateView();
        } else if (parser.getResultCode() == 10070001L) {
            Util.showToastById(R.string.apply_cancel_tag_not_exist);
            // The handler is null after onDestroy, so a late result posts nothing.
            if (resultHandler != null) {
                resultHandler.postDelayed(() -> ApplyPassActivity.this.goBack(), 2000);
            }
        }
    }

    /**
     * Calls BaseActivity's back handling directly, so the lambda at the delayed post reaches it
     * through the outer instance.
     */
    private void goBack() {
        super.onBackPressed();
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * On success it sends message -65527 through HttpMessageDump and closes the screen; on failure
     * the screen stays open.
     */
    private void handleApplyFamilyResult(KKApplyFamilyParser parser) throws Exception {
        dismissProgressDialog();
        if (parser.isSuccess()) {
            HttpMessageDump.getInstance().sendNow(-65527);
            finish();
        }
    }

}
