/*
 * Shows a web page in a dialog with either a full-screen or a regular layout, configuring the
 * WebView at construction and dismissing on the close button. Callers build the dialog and then
 * call loadUrl.
 */
package com.galmeto.meshow.room.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.galmeto.kkcommon.util.WebViewTools;
import com.galmeto.meshow.room.R;

public class RoomCommonWebViewDialog extends Dialog {

    private WebView webView;
    public RoomCommonWebViewDialog(@NonNull Context context, boolean isFullScreen) {
        super(context, R.style.RoomWebViewDialog);
        if (isFullScreen){
            setContentView(R.layout.room_common_webview_full);
        }else {
            setContentView(R.layout.room_common_webview);
        }
        initWebView();
    }

    private void initWebView() {
        webView = findViewById(R.id.web_view);
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Color 0 is fully transparent, so the dialog background shows through the page.
        webView.setBackgroundColor(0);
        webView.setVerticalScrollBarEnabled(false);
        webView.setClickable(true);
        webView.getSettings().setUseWideViewPort(true);//是否支持视窗
        webView.getSettings().setLoadWithOverviewMode(true);//是否适应屏幕
        webView.getSettings().setBuiltInZoomControls(false);//不显示内置缩放控件
        webView.getSettings().setSupportZoom(true);//是否支持缩放
        webView.getSettings().setDomStorageEnabled(true);//是否支持DOM存储
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setTextZoom(100);//设置文字缩放比例
        // Runs after the settings above, so any setting it also touches ends with its value.
        WebViewTools.secureSettings(webView);
        ((ImageView) findViewById(R.id.close_btn)).setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View closeButton) {
        dismiss();
    }

    public void loadUrl(String url) {

        // Null or empty URLs are ignored, leaving the current page as it is.
        if (!TextUtils.isEmpty(url)){
            webView.loadUrl(url);
        }
    }
}
