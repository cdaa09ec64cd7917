/*
 * Wraps a WebView that shows an in-room web page and passes a string to it through the page's
 * setParam JavaScript function. The constructor configures the view and installs a WebViewClient
 * whose onPageFinished runs the loaded callback, marks the page loaded and runs any deferred
 * setParam call. Once a page has finished, sendParam calls setParam at once; before that it stores
 * a single deferred call, and a newer call replaces the older one.
 */
package com.galmeto.meshow;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.util.WebViewTools;
import com.galmeto.kkcommon.widget.BaseWebInterface;

public class RoomActivityBar {
    WebView webView;
    Callback0 onLoadedCallback;
    Callback0 pendingParamCallback;
    /**
     * Set to true on the first onPageFinished and never reset.
     */
    private boolean pageLoaded;

    public RoomActivityBar(WebView webView) {
        this.webView = webView;
        pageLoaded = false;
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setClickable(false);
        // Exposes a BaseWebInterface to page scripts under the name Application.
        webView.addJavascriptInterface(new BaseWebInterface(webView.getContext(), webView, null, null), "Application");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The loaded callback runs before pageLoaded is set and before the deferred param
                // is sent.
                if (onLoadedCallback != null) {
                    onLoadedCallback.invoke();
                }
                pageLoaded = true;
                if (pendingParamCallback != null) {
                    pendingParamCallback.invoke();
                }
                pendingParamCallback = null;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link is loaded in this same WebView instead of leaving the app.
                view.loadUrl(url);
                return true;
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Transparent background, with alpha 0.
        webView.setBackgroundColor(0x00000000);
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= 24) {
            // On API 24+ the page starts at 100% scale with wide viewport off; older versions use
            // the wide viewport.
            webView.setInitialScale(100);
            webView.getSettings().setUseWideViewPort(false);
        } else {
            webView.getSettings().setUseWideViewPort(true);
        }
        webView.getSettings().setJavaScriptEnabled(true);    //支持 JavaScript
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        webView.getSettings().setDefaultFontSize(16);
        // Runs after every setting above, so anything it sets takes precedence.
        WebViewTools.secureSettings(webView);
    }

    // 转义参数，避免拼进 js 字符串时被截断或注入
    private static String escapeJsParam(String params) {
        if (params == null) {
            return null;
        }
        // Backslashes are doubled first so the ones added for quotes and line breaks are not
        // doubled again; for example it's becomes it\'s, giving javascript:setParam('it\'s').
        return params.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    private void runSetParamScript(String params) {
        webView.loadUrl("javascript:setParam('" + escapeJsParam(params) + "')");
    }

    public void setOnLoadedCallback(Callback0 onLoadedCallback) {
        this.onLoadedCallback = onLoadedCallback;
    }

    public void sendParam(String params) {
        if (pageLoaded) {
            webView.loadUrl("javascript:setParam('" + escapeJsParam(params) + "')");
        } else {
            // Captures params now; only the latest deferred call is kept until the page finishes.
            pendingParamCallback = ()-> runSetParamScript(params);
        }
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }
}
