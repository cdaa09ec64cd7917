/*
 * Shows the rule page at url in a WebView that is built on the first initView call and added to
 * the container. Later initView calls reuse the same WebView and only schedule another load. The
 * view starts invisible, becomes visible once load progress reaches 74, and is hidden again below
 * that or set to GONE on a load error. Link navigation inside the page is blocked and SSL errors
 * cancel the load. onRelease detaches and destroys the WebView and drops pending handler posts, so
 * a later initView would build a new one.
 */
package com.galmeto.meshow.room.pkrank;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.WebViewTools;
import com.galmeto.meshow.goldtask.BasePageUI;
import com.galmeto.meshow.room.R;

public class PKRankRuleUi extends BasePageUI{

    private RelativeLayout container;
    /**
     * Guards only the posting step in onProgressChanged.
     */
    private Object lock = new Object();

    private WebView webView;
    /**
     * Built with no looper argument, so it posts to the looper of the thread that constructed this
     * UI. Both the delayed load and the visibility changes run there.
     */
    private Handler handler = new Handler();

    private String url;
    private Context context;

    public PKRankRuleUi(Context context, View view, String url) {
        super(context, view);
        this.context = context;
        this.url = url;
    }

    public void initView() {
        container = (RelativeLayout) findView(R.id.OO0〇088Oo);
        if(webView == null) {
            // The WebView is built on the application instance, not on the page context.
            webView = new WebView(KKCommonApplication.getInstance());
            webView.setBackgroundResource(R.color.o〇oo);
            webView.setVisibility(View.INVISIBLE);
            // This transparent color replaces the resource background set two lines above.
            webView.setBackgroundColor(0);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            webView.setClickable(true);
            // On Android N and later the initial scale is set to 100 and wide viewport is turned
            // off. Older versions turn wide viewport on instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                webView.setInitialScale(100);
                settings.setUseWideViewPort(false);
            } else {
                webView.getSettings().setUseWideViewPort(true);
            }
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setBuiltInZoomControls(false);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setAppCacheEnabled(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            WebViewTools.secureSettings(webView);

            webView.setWebViewClient(new MyWebViewClient());
            webView.setWebChromeClient(new MyWebChromeClient());
            // The container is emptied first, so the WebView is its only child.
            container.removeAllViews();
            container.addView(webView);
        }

        if(!TextUtils.isEmpty(url)) {
            // The load runs 100 ms later through the handler, and nothing is posted when the url
            // is empty. Each initView call posts a fresh load, which is how refresh reloads the
            // page after a resume.
            handler.postDelayed(() -> loadUrl(),100);
        }
    }

    private void loadUrl() {
        // This runs only from the handler post; onRelease removes pending posts before webView
        // becomes null.
        webView.loadUrl(url);
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the new url, and nothing else loads
            // it, so link taps inside the page go nowhere.
            return true;
        }

        @Override
        public void onPageFinished(final WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The webView field is hidden completely on an error, not just made invisible.
            webView.setVisibility(View.GONE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            // The load is cancelled on any certificate error, and it never proceeds.
            handler.cancel();
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, final int progress) {
            // The visibility change is posted to the handler. For example, progress 50 keeps the
            // view invisible, while progress 80 makes it visible.
            synchronized (lock) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This checks the field because onRelease sets webView to null and a
                        // posted task may run afterwards.
                        if (webView == null) {
                            return;
                        }
                        if (progress >= 74) {
                            webView.setVisibility(android.view.View.VISIBLE);
                        } else {
                            webView.setVisibility(android.view.View.INVISIBLE);
                        }
                    }
                });
                super.onProgressChanged(view, progress);
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

        }
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        // This locks on the class object, not on the lock field used in onProgressChanged.
        synchronized (PKRankRuleUi.class) {
            if(webView != null) {
                ((ViewGroup)webView.getParent()).removeView(webView);
                webView.clearCache(true);
                destroyWebView(webView);
                webView = null;
            }
            // This drops any queued load and visibility tasks, so none of them touch a released
            // WebView.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * All cleanup steps share one try block, so an exception stops the rest, including destroy,
     * and is only printed.
     */
    private void destroyWebView(WebView webview) {
        try {
            webview.stopLoading();
            webview.clearFormData();
            webview.clearAnimation();
            webview.clearDisappearingChildren();
            webview.clearView();
            webview.clearHistory();
            webview.destroyDrawingCache();
            webview.freeMemory();
            webview.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
