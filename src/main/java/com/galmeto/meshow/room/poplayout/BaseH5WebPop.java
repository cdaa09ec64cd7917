/*
 * Room pop that builds a WebView inside an inflated layout, loads a set URL and exposes a
 * JavaScript bridge named gameAPIJava. getView creates the view tree on the first call. On later
 * calls it only refreshes jsParams and reloads the URL into the existing WebView. The bridge can
 * request a close, which is posted to the constructing thread's handler and reaches the listener's
 * onClose. It also marks needResumeJs when the page opens another screen, so callJsOnResume can
 * call the page's onResume later. release destroys the WebView and drops the root view, so the
 * next getView builds a new one.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.UrlChecker;
import com.galmeto.kkcommon.util.WebViewTools;
import com.galmeto.kkcommon.widget.BaseGameInterface;
import com.galmeto.meshow.room.R;

import java.util.HashMap;

public abstract class BaseH5WebPop implements RoomPopable {
    private final static String TAG = "BaseH5WebPop";
    private IVertH5WebPopListener listener;
    private Context context;
    /**
     * 0 means no fixed size; getWidth, getHeight and the WebView's layout params then fall back to
     * getDefaultWidth and getDefaultHeight.
     */
    private int fixedWidth = 0;
    private int fixedHeight = 0;
    private String url;
    private View rootView;
    protected View headerView;
    protected TextView titleView;
    private ImageView closeButton;
    private RelativeLayout webContainer;
    private WebView webView;
    private String title;
    private long roomId;
    private Handler handler;
    // 存储H5中所需的参数
    private HashMap<String, String> jsParams = new HashMap<>();
    /**
     * Set by the bridge after startActivityPage or startPaymentPage; cleared by every
     * callJsOnResume call.
     */
    private boolean needResumeJs;

    public BaseH5WebPop(Context context, long roomId, IVertH5WebPopListener listener) {
        this.context = context;
        this.roomId = roomId;
        // The no-arg Handler binds to the looper of the thread running the constructor, so
        // postClose delivers onClose on that thread.
        handler = new Handler();
        this.listener = listener;
    }

    public BaseH5WebPop(Context context, long roomId, int width, int height, IVertH5WebPopListener listener) {
        this.context = context;
        this.roomId = roomId;
        this.fixedWidth = width;
        this.fixedHeight = height;
        handler = new Handler();
        this.listener = listener;
    }

    public void onInit() {

    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    // 装载h5交互需要的参数
    private void fillJsParams() {
        // Cleared first so that an entry whose value has since become empty or zero, such as the
        // nickname or user ID, is not left over from the previous fill.
        jsParams.clear();
        if (CommonSetting.getInstance().getUserId() > 0)
            jsParams.put("userId", String.valueOf(CommonSetting.getInstance().getUserId()));
        // In debug builds the token entry is added even when it is empty; otherwise only a
        // non-empty token is added.
        if (ReleaseConfig.isDebugEnabled() || !TextUtils.isEmpty(CommonSetting.getInstance().getToken()))
            jsParams.put("token", CommonSetting.getInstance().getToken());
        jsParams.put("sex", String.valueOf(CommonSetting.getInstance().getSex()));
        if (!TextUtils.isEmpty(CommonSetting.getInstance().getAvatarUrl()))
            jsParams.put("avatarUrl", CommonSetting.getInstance().getAvatarUrl());
        jsParams.put("currentMoney", String.valueOf(CommonSetting.getInstance().getMoney()));
        if (!TextUtils.isEmpty(CommonSetting.getInstance().getNickName()))
            jsParams.put("nickName", CommonSetting.getInstance().getNickName());
        if (!TextUtils.isEmpty(CommonSetting.getInstance().getPhoneNum()))
            jsParams.put("phoneNumber", CommonSetting.getInstance().getPhoneNum());
        jsParams.put("richLv", String.valueOf(CommonSetting.getInstance().getRicheLv()));
        jsParams.put("vipType", String.valueOf(CommonSetting.getInstance().getVip()));
        jsParams.put("isActor", String.valueOf(CommonSetting.getInstance().getActorTAG()));
        jsParams.put("appId", String.valueOf(ReleaseConfig.appId));
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.h5_pop_background);
    }

    @Override
    public int getWidth() {
        // Example: with fixedWidth 0 this returns getDefaultWidth(); a width of 600 passed to the
        // second constructor returns 600.
        return fixedWidth == 0 ? getDefaultWidth() : fixedWidth;
    }

    protected abstract int getDefaultWidth();

    @Override
    public int getHeight() {
        return fixedHeight == 0 ? getDefaultHeight() : fixedHeight;
    }

    protected abstract int getDefaultHeight();

    @Override
    public int getAnimStyle() {
        return 0;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public boolean isOutsideTouchable2() {
        return PopUtils.isAllowed(this);
    }

    @Override
    public View getView() {
        // Reuse path: the existing view tree is returned after the parameters are refreshed and
        // the URL is reloaded, and the reload is skipped when the URL is empty.
        if (rootView != null) {
            if (webView != null) {
                fillJsParams();
                if (!TextUtils.isEmpty(url)) {
                    webView.loadUrl(url);
                }
            }
            return rootView;
        }
        // With no context, nothing is inflated and null is returned.
        if (context == null) return null;

        rootView = LayoutInflater.from(context).inflate(R.layout.h5_web_pop, null);
        rootView.setFocusable(true);
        headerView = rootView.findViewById(R.id.header_view);
        closeButton = rootView.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (listener != null)
                    listener.onClose();
            }
        });

        titleView = rootView.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) titleView.setText(title);
        // Runs after headerView is assigned, because hideHeaderView dereferences it; subclasses
        // can override it to keep the header visible.
        hideHeaderView();
        webContainer = rootView.findViewById(R.id.web_container);
        // The WebView is created from the application object rather than the pop's context, while
        // the pop's context is still passed to the bridge.
        webView = new WebView(KKCommonApplication.getInstance());
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setBackgroundResource(R.color.h5_pop_background);
        webContainer.removeAllViews();// 保险起见，需要清除已有的view
        webContainer.addView(webView);
        // The cast holds because addView without params gives the WebView RelativeLayout's default
        // layout params. The width and height follow the same fixed-or-default rule as getWidth
        // and getHeight.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        layoutParams.width = fixedWidth == 0 ? getDefaultWidth() : fixedWidth;
        layoutParams.height = fixedHeight == 0 ? getDefaultHeight() : fixedHeight;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        webView.setLayoutParams(layoutParams);
        webView.setBackgroundColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setClickable(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(true);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
        // The close callback is this::postClose rather than notifyClose, because
        // JavascriptInterface methods run on a WebView background thread, not the UI thread.
        webView.addJavascriptInterface(new JavaScriptInterface(context, webView, roomId, this::postClose),
                "gameAPIJava");
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Runs after the settings above, so any setting it changes overrides the values set there.
        WebViewTools.secureSettings(webView);
        fillJsParams();
        // The first load happens here, after the parameters are filled.
        webView.loadUrl(url);
        return rootView;
    }

    private void postClose() {
        if (handler != null) {
            handler.post(() -> notifyClose());
        }
    }

    @Override
    public int getPriority() {
        return 0;
    }

    private void notifyClose() {
        if (listener != null)
            listener.onClose();
    }

    @Override
    public void release() {
        // Locks on the class, so releases of different instances are serialized against each
        // other.
        synchronized (BaseH5WebPop.class) {
            if (webView != null) {
                // 删除webView
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.clearCache(true);
                destroyWebView(webView);
                webView = null;
            }
            // Clearing rootView makes the next getView build a new view tree and WebView.
            rootView = null;
        }
    }

    protected void hideHeaderView() {
        headerView.setVisibility(View.GONE);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // URLs with these two prefixes are handed to an external activity. A failure to start
            // one, such as no matching app, is ignored, and returning false still lets the WebView
            // try to load the URL.
            if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                }
                return false;
            }

            // Returning false lets the WebView load these URLs itself.
            if (url.contains("alipay.com"))
                return false;

            if (url.startsWith("https://sta-lite.liveroom.example"))
                return false;

            // Any other URL is passed to UrlChecker, whose callback opens it through
            // WebViewTools.openUrl; returning true stops the WebView from loading it directly.
            UrlChecker.INSTANCE.check(url, null, null, value -> WebViewTools.openUrl(view, url));
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load instead of proceeding.
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            // 此时html已经加载完毕
            if ("about:blank".equals(s)) {
            }
        }
    }

    public void callJsOnResume() {
        // Only after the page has opened another screen through the bridge does this refresh the
        // parameters and call window.onResume, if the page defines one. The flag is cleared either
        // way, so one return triggers at most one call.
        if (webView != null && needResumeJs) {
            fillJsParams();
            webView.loadUrl("javascript:window.hasOwnProperty(\"onResume\") ? onResume() : void(0)");
            Log.logDoTaskMsgIn(TAG, "load js="
                    + "javascript:window.hasOwnProperty(\"onResume\") ? onResume() : void(0)");
        }
        needResumeJs = false;
    }

    // 销毁webview
    private void destroyWebView(WebView webView) {
        // All steps share one try, so an exception stops the rest of the cleanup, including
        // destroy, and is only printed.
        try {
            webView.stopLoading();
            webView.clearFormData();
            webView.clearAnimation();
            webView.clearDisappearingChildren();
            webView.clearView();
            webView.clearHistory();
            webView.destroyDrawingCache();
            webView.freeMemory();
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class JavaScriptInterface extends BaseGameInterface {

        public JavaScriptInterface(Context context, WebView webView, long roomId, Callback closeCallback) {
            super(context, webView, roomId, closeCallback);
        }

        /**
         * 设置h5内容区高度
         */
        @JavascriptInterface
        public void setH5Height(float height) {

        }

        @Override
        @JavascriptInterface
        public void startActivityPage(String activityName, String extraInfo) {
            super.startActivityPage(activityName, extraInfo);
            // Set after the super call so that the next callJsOnResume notifies the page when the
            // user comes back.
            needResumeJs = true;
        }

        @Override
        @JavascriptInterface
        public void startPaymentPage() {
            super.startPaymentPage();
            // Same as above, for the payment page.
            needResumeJs = true;
        }
    }

    public interface IVertH5WebPopListener {
        void onClose();
    }
}
