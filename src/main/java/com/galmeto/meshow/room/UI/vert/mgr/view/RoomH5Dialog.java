/*
 * Shows an H5 page from H5DialogInfo in a centred dialog that cannot be cancelled, sized from the
 * info's dimensions and exposing two JavaScript bridges that can close it. initView builds the
 * layout and the WebView once, from the constructor. MyWebViewClient reports each finished page
 * through handlePageFinished, which keeps one close-report callback per URL in callbacks.
 * Dismissing, whether from the close button or either bridge, runs the callback for the current
 * URL, destroys the WebView and then forwards to the caller's dismiss listener.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.UrlChecker;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.WebViewTools;
import com.galmeto.kkcommon.widget.BaseGameInterface;
import com.galmeto.kkcommon.widget.BaseWebInterface;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.struct.H5DialogInfo;

import java.util.HashMap;

/**
 * H5弹窗
 */
public class RoomH5Dialog extends Dialog {

    private H5DialogInfo info;
    private long roomId;

    private DialogInterface.OnDismissListener dismissListener;

    WebView webView;
    /**
     * Maps a loaded URL to the callback that posts its close report and removes the entry.
     * putCallback fills it; a reload of the same URL or dismissal drains it.
     */
    HashMap<String, Callback0> callbacks = new HashMap<>();
    private Handler handler;
    private Context context;

    public RoomH5Dialog(@NonNull Context context, H5DialogInfo info, long roomId, DialogInterface.OnDismissListener dismissListener) {
        super(context, R.style.RoomH5DialogTheme);
        this.context = context;
        this.info = info;
        this.roomId = roomId;
        this.dismissListener = dismissListener;
        // With null info no layout or WebView is built, so the dialog has no content view.
        if (info != null) {
            initView();
        }

        handler = new Handler();
    }

    private void handlePageFinished(String url, String title) {
        // If this URL finished loading before, its earlier open report is closed first, so each
        // open event "1" pairs with one close event "0".
        Callback0 callback0 = callbacks.get(url);
        if (callback0 != null) {
            callback0.invoke();
        }
        putCallback(url, title);
        MeshowUtilActionEvent.postParamList("712",
                "71201", title, "3", "1");
    }

    private void putCallback(String url, String title) {
        // The lambda captures title and url, so the close report carries the title seen when the
        // page finished.
        Callback0 onClose = () -> reportAndRemoveCallback(title, url);
        callbacks.put(url, onClose);
    }

    private void reportAndRemoveCallback(String title, String url) {
        MeshowUtilActionEvent.postParamList("712",
                "71201", title, "3", "0");
        callbacks.remove(url);
    }

    private void closeFromGame() {
        dismiss();
    }

    private void initView(){
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Width is the screen width minus 50dp. Height comes from ratio = info.height / info.type,
        // and a zero type gives ratio 0 and the 243dp default instead of a division by zero.
        int maxPopupDialogWidth = Global.screenWidth - Util.dpToPx2(50);
        int defaultPopupDialogHeight = Util.dpToPx2(243);
        int maxPopupDialogHeight = Global.screenHeight - Util.dpToPx2(90);

        float ratio = info.type != 0 ? (float) info.height / info.type : 0;
        // For example, width 1000px with type 2 and height 1 gives ratio 0.5 and a height of
        // 2000px, which is then cut down to the screen height minus 90dp.
        int popupDialogHeight = (ratio == 0) ? defaultPopupDialogHeight : (int) (maxPopupDialogWidth / ratio);

        // The lower bound is checked first, so on a screen where the 243dp default exceeds the
        // maximum, the default wins.
        if (popupDialogHeight < defaultPopupDialogHeight) {
            popupDialogHeight = defaultPopupDialogHeight;
        } else if (popupDialogHeight > maxPopupDialogHeight) {
            popupDialogHeight = maxPopupDialogHeight;
        }
        RelativeLayout rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.room_h5_dialog, null);

        rootView.findViewById(R.id.h5_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomH5Dialog.this.dismiss();
            }
        });
        View contentView = rootView.findViewById(R.id.h5_content);
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        lp.height = popupDialogHeight;
        lp.width = maxPopupDialogWidth;
        contentView.setLayoutParams(lp);
        RelativeLayout webContainer = rootView.findViewById(R.id.h5_web_container);
        webView = new WebView(KKCommonApplication.getInstance());
        RelativeLayout.LayoutParams webViewLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(webViewLayoutParams);
        // Inserted at index 0, so any other children of h5_web_container are drawn above the page.
        webContainer.addView(webView, 0);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            webView.setInitialScale(100);
            webView.getSettings().setUseWideViewPort(false);
        } else {
            webView.getSettings().setUseWideViewPort(true);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        webView.getSettings().setDefaultFontSize(16);

        MyWebViewClient webViewClient = new MyWebViewClient();
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient());
        // Both bridges dismiss the dialog through their close callbacks, so a page can close it
        // through either "gameAPIJava" or "Application".
        WebViewTools.addJavascriptInterface(webView, new BaseGameInterface(context, webView,
                roomId, this::closeFromGame), "gameAPIJava");

        WebViewTools.addJavascriptInterface(webView, new BaseWebInterface(context, webView, null,
                this::closeFromWeb), "Application");
        WebViewTools.secureSettings(webView);

        try {
            // Appends a native marker and the app's version name to the default user agent; if the
            // package lookup fails, the default user agent is kept.
            String userAgent = webView.getSettings().getUserAgentString();
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            userAgent += "KKTV Native/" + packageInfo.versionName;
            webView.getSettings().setUserAgentString(userAgent);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // An empty URL leaves the WebView blank and only logs an error.
        if (!TextUtils.isEmpty(info.url)) {
            webView.loadUrl(info.url);
        } else {
            Log.logError("RoomH5Dialog", "url is null !");
        }
        setContentView(rootView);
        // Routes dismissal through onDismissed, which finishes its own teardown before calling
        // dismissListener.
        setOnDismissListener(this::onDismissed);
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Blank pages are not reported, so they never get a callback entry.
            if ("about:blank".equals(url)) {
                return;
            }
            String title = view.getTitle();
            handlePageFinished(url, title);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load rather than proceeding.
            handler.cancel();
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the link itself; navigation happens
            // only if UrlChecker calls back with a URL to open.
            UrlChecker.INSTANCE.check(url, null, null,
                    nextUrl -> {
                        WebViewTools.openUrl(view, nextUrl);
                    });
            return true;
        }

    }

    private void closeFromWeb() {
        dismiss();
    }


    private void onDismissed(DialogInterface dialogInterface) {
        // Looked up before destroyWebView, because the current URL is read from the WebView; this
        // sends the close report for the page still on screen.
        KKNullCheck.ifNotEmpty(callbacks.get(webView.getUrl()), Callback0::invoke);
        WebViewTools.destroyWebView(webView);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialogInterface);
        }
        handler.removeCallbacksAndMessages(null);
    }

    public void notifyResume() {
        // Calls the page's global onResume only if window defines it, so pages without one are
        // unaffected.
        webView.loadUrl("javascript:window.hasOwnProperty(\"onResume\") ? onResume() : void(0)");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Centres the dialog window on the screen.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
    }
}
