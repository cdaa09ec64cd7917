/*
 * Shows the push convention page in a WebView and records whether the user accepts it. The accept
 * checkbox stays disabled until the page reports full progress; ticking it stores the pass flag
 * and enables the next button. Closing or pressing back clears the flag and finishes the activity.
 * An SSL error hides the page and sets conventionFailed, after which progress updates never show
 * the page or enable the checkbox.
 */
package com.galmeto.meshow.main;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.WebViewTools;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.util.MeshowUtil;

public class KKPushConventionActivity extends BaseActivity implements View.OnClickListener {

    private WebView conventionWeb;
    private Button nextButton;
    private CheckBox conventionCheck;
    /**
     * Read from the "push_video_type" extra, and -1 when the extra is absent; a value of 0 makes
     * the next button reset the beauty config.
     */
    private int pushVideoType = -1;
    /**
     * Only an SSL error sets this, and nothing clears it, so the page stays hidden for the rest of
     * this screen's life.
     */
    private boolean conventionFailed;

    private static final String logTag = KKPushConventionActivity.class.getSimpleName();

    /**
     * 从Intent中读取信息
     *
     * @param extras
     */
    private void readVideoType(Bundle extras) {
        if (extras != null) {
            pushVideoType = extras.getInt("push_video_type", -1);
        }
    }

    /**
     * 初始化UI
     */
    private void initViews() {
        findViewById(R.id.close_btn).setOnClickListener(this);
        nextButton = findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this);
        setupWebView();
        conventionCheck = findViewById(R.id.convention_check);
        conventionCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is written on every change, so unticking the box clears an acceptance
                // given just before.
                CommonSetting.getInstance().setPassPushConvention(isChecked);
                nextButton.setEnabled(isChecked);
            }
        });
        // Becomes enabled only when the page reports 100% progress.
        conventionCheck.setEnabled(false);
    }

    private void setupWebView() {
        conventionWeb = findViewById(R.id.convention_content);
        conventionWeb.getSettings().setUseWideViewPort(true);
        conventionWeb.getSettings().setLoadWithOverviewMode(true);
        //user cannot zoom in or out
        conventionWeb.getSettings().setBuiltInZoomControls(false);
        conventionWeb.getSettings().setSupportZoom(true);
        conventionWeb.setWebViewClient(new MyWebViewClient());
        conventionWeb.setWebChromeClient(new MyWebChromeClient());
        WebViewTools.secureSettings(conventionWeb);
        conventionWeb.loadUrl("https://www.host.example/activity_/help/convention");
    }

    @Override
    public void onBackPressed() {
        // Back counts as declining: the pass flag is cleared before finishing.
        CommonSetting.getInstance().setPassPushConvention(false);
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.close_btn) {
            CommonSetting.getInstance().setPassPushConvention(false);
            finish();
        } else if (id == R.id.next_btn) {
            // Next leaves the pass flag as the checkbox set it.
            if (pushVideoType == 0) {
                MeshowUtil.resetBeautyConfig(KKPushConventionActivity.this);
            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.kk_push_convention_activity);
        super.onCreate(savedInstanceState);
        readVideoType(getIntent().getExtras());
        initViews();
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.logDoTaskMsgIn(logTag, "shouldOverrideUrlLoading... url = " + url);
            // Returning false lets the WebView load each followed link itself instead of handing
            // it to another app.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.logDoTaskMsgIn(logTag, "onPageStarted...");
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Log.logDoTaskMsgIn(logTag, "onReceivedSslError...");
            conventionFailed = true;
            view.setVisibility(View.GONE);
            // Cancelling refuses the certificate, so the page does not load, and the hidden
            // WebView is not shown again.
            handler.cancel();
        }
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(final WebView view, int newProgress) {
            Log.logDoTaskMsgIn(logTag, "onProgressChanged... newProgress = " + newProgress);
            // After an SSL error, the view's visibility and the checkbox are left as they are.
            if (conventionFailed) {
                super.onProgressChanged(view, newProgress);
                return;
            }
            // Below 74% the view is INVISIBLE, which keeps its layout space while the page is
            // still partly drawn; for example, 50 hides it and 80 shows it.
            if (newProgress >= 74) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }

            // Only a value of exactly 100 enables the checkbox, so a load that stalls earlier
            // keeps acceptance blocked.
            if (newProgress == 100) {
                conventionCheck.setEnabled(true);
            }

            super.onProgressChanged(view, newProgress);
        }
    }
}
