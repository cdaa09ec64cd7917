/*
 * Activity that runs an open-platform login inside a WebView and hands the final redirect to the
 * platform object passed in the intent. onCreate shows a progress dialog, clears all cookies,
 * installs the view and chrome clients, then loads the platform's login URL. The chrome client
 * hides the dialog once a page reaches full progress. The view client intercepts any URL that
 * starts with the platform's redirect URL and passes it to onLoginResult instead of loading it.
 * onDestroy dismisses the dialog and destroys the WebView.
 */
package com.galmeto.meshow.room.openplatform.share;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.WebViewTools;
import com.galmeto.meshow.room.R;

public class OpenPlatformBind extends BaseActivity {

    public final static String TAG = OpenPlatformBind.class.getSimpleName();
    private WebView webView;
    private ProgressDialog progressDialog;
    private OpenPlatFormShareInterface platform;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_platform_bind);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.progress_title);
        progressDialog.setMessage(getString(R.string.progress_message));
        progressDialog.show();
        webView = findViewById(R.id.web_view);
        WebViewTools.secureSettings(webView);
        // createInstance sets up the legacy cookie sync manager. removeAllCookie then clears every
        // stored cookie, so the login page starts without an earlier session.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
        WebViewTools.secureSettings(webView);
        // The extra must hold a Serializable OpenPlatFormShareInterface. If it is missing, the
        // progress dialog closes, an error dialog appears and no page is loaded.
        platform = (OpenPlatFormShareInterface) getIntent().getSerializableExtra("com.galmeto.meshow.room.openplatform.share.platform");
        if (platform == null) {
            progressDialog.dismiss();
            Util.showDialogById(this, R.string.bind_error);
            return;
        }
        webView.loadUrl(platform.getLoginUrl(this));
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            Log.logHttpReturn(TAG, "onPageFinished URL: " + url);
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load rather than proceeding.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.logDoTaskMsgIn(TAG, "shouldOverrideUrlLoading->" + url);
            // A URL starting with the redirect prefix ends the login. The dialog is made visible
            // and onLoginResult handles the URL. The dialog closes only on success, and returning
            // true keeps the WebView from loading that URL.
            if (url.startsWith(platform.getRedirectUrl())) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.setMessage(getString(R.string.progress_message));
                }
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
                Log.logDoTaskMsgIn(TAG, "login complete and try to get uid->" + url);
                boolean success = platform.onLoginResult(OpenPlatformBind.this, url);
                if (success && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onCloseWindow(WebView window) {
            // A page closing its own window is treated like the back key.
            onBackPressed();
            super.onCloseWindow(window);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Log.logDoTaskMsgIn(TAG, "onProgressChanged->" + newProgress);
            // Only a fully loaded page closes the dialog; partial progress values leave it
            // showing.
            if (newProgress == 100 && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
