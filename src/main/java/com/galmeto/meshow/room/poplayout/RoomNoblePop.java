/*
 * Shows a nobility shop page from MeshowServerConfig in a WebView inside a room pop-up. createView
 * inflates and configures the WebView once, then loads the page through onRefresh on every call.
 * getView returns only what createView built, so createView must run first. currentUrl tracks the
 * current page: onRefresh, page starts and link taps set it. onResume reloads the page when
 * currentUrl is empty, and the back key checks it to choose between passing the key on and going
 * back in web history.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.pop.IParentReshowFresh;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.UrlChecker;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.WebViewTools;
import com.galmeto.kkcommon.widget.BaseWebInterface;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;

public class RoomNoblePop extends RoomPopableWithWindow implements RoomPopable, IParentReshowFresh {
    private static final String TAG = "RoomNoblePop";
    protected Context context;
    protected View rootView;
    private WebView webView;
    /**
     * setNobilityId with clearPage empties this. onRefresh sets it to the base URL without query
     * parameters, and the client sets it to each URL that starts loading.
     */
    private String currentUrl;

    private long roomId;
    private int nobilityId;

    /**
     * Static, so it is built once when the class is initialized.
     */
    private static final String nobilityUrl =
            MeshowServerConfig.KK_SHOP_NOBILITY.getUrl() + "?inroom=1";

    private BaseMeshowVertManager.KKHandlerNullCheck handler;

    public RoomNoblePop(Context context, long roomId, int nobilityId,
                        BaseMeshowVertManager.KKHandlerNullCheck handler) {
        this.context = context;
        this.roomId = roomId;
        this.nobilityId = nobilityId;
        this.handler = handler;
    }


    @Override
    public int getAnimStyle() {
        return R.style.room_pop_anim;
    }

    @Override
    public Drawable getBackground() {
        return ResourceUtil.getDrawableById(R.drawable.noble_pop_bg);
    }

    @Override
    public int getHeight() {
        return Util.dpToPx2(443);
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public int getWidth() {
        return Global.screenWidth;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    /**
     * With clearPage, the page is blanked and currentUrl emptied, so the next onResume reloads
     * with the new id. Without it, the new id is used only at the next onRefresh.
     */
    public void setNobilityId(int nobilityId, boolean clearPage) {
        this.nobilityId = nobilityId;
        if (webView != null && clearPage) {
            webView.loadUrl("");
            this.currentUrl = "";
        }
    }

    /**
     * For example, roomId 123 and nobilityId 5 load nobilityUrl + "&roomId=123&nobilityId=5"; with
     * nobilityId of 0 or less and roomId 0, the bare nobilityUrl loads.
     */
    @Override
    public boolean onRefresh() {
        if (webView == null) {
            return false;
        }
        if (nobilityId > 0) {
            if (roomId != 0) {
                webView.loadUrl(nobilityUrl + "&roomId=" + roomId + "&nobilityId=" + nobilityId);
            } else {
                webView.loadUrl(nobilityUrl + "&nobilityId=" + nobilityId);
            }
        } else {
            webView.loadUrl(nobilityUrl + (roomId != 0 ? "&roomId=" + roomId : ""));
        }
        // The base URL contains the shop URL, so the back key passes through until a page start
        // replaces this value.
        currentUrl = nobilityUrl;
        return false;
    }

    public void onResume() {
        if (webView == null) {
            return;
        }
        if (TextUtils.isEmpty(currentUrl)) {
            onRefresh();
        } else {
            Object value = webView.getTag(com.galmeto.kkcommon.R.id.webview_resume_flag);
            // If the WebView's resume-flag tag is true, the page's own onResume runs if it defines
            // one. The flag is then reset to false either way.
            if (value != null && (Boolean) value == true) {
                String loadJs = "javascript:window.hasOwnProperty(\"onResume\") ? onResume() : void(0)";
                webView.loadUrl(loadJs);
                Log.logDoTaskMsgIn(TAG, "load js=" + loadJs);
            }
            webView.setTag(com.galmeto.kkcommon.R.id.webview_resume_flag, false);
        }
    }

    @Override
    public void release() {
        // The base release runs first, and then the page is blanked before the WebView is
        // destroyed.
        super.release();
        if (webView != null) {
            webView.loadUrl("");
            webView.setBackgroundResource(R.color.transparent);
            WebViewTools.destroyWebView(webView);
        }
    }


    /**
     * The view setup runs only once, but onRefresh runs on every call, so each call reloads the
     * page.
     */
    public View createView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.room_noble_pop, null);
            rootView.setFocusable(true);
            rootView.setFocusableInTouchMode(true);
            rootView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean onBackPress = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // On the shop page itself, the key is not consumed, so back falls through
                        // to whoever handles it next. On any other page, it steps back one page in
                        // web history on the key's down event (the up event is consumed too).
                        if (!TextUtils.isEmpty(currentUrl) && currentUrl.contains(MeshowServerConfig.KK_SHOP_NOBILITY.getUrl())) {
                            return false;
                        }
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            webView.goBack();
                        }
                        onBackPress = true;
                    }
                    return onBackPress;
                }
            });

            webView = (WebView) rootView.findViewById(R.id.noble_webview);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setBackgroundResource(R.color.transparent);
            // Mixed content mode can only be set from API 21.
            if (Build.VERSION.SDK_INT >= 21) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            webView.setBackgroundColor(0);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setClickable(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setBuiltInZoomControls(false);
            webView.getSettings().setSupportZoom(true);

            webView.setWebViewClient(new MyWebViewClient());

            // Exposes a BaseWebInterface to page scripts under the name "Application".
            WebViewTools.addJavascriptInterface(webView, new BaseWebInterface(context, webView, null, null), "Application");

            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setAppCacheEnabled(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            WebViewTools.secureSettings(webView);
        }
        onRefresh();
        return rootView;
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            currentUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Log.logDoTaskMsgIn(TAG, "onReceivedSslError...");
            // On an SSL error the load is cancelled rather than allowed to proceed.
            handler.cancel();
        }

        /**
         * Returning true stops the WebView from loading the URL itself; the URL goes through
         * UrlChecker instead, and the URL it passes back is opened in the callback.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            currentUrl = url;
            UrlChecker.INSTANCE.check(url, null, null, (checkedUrl) -> {
                WebViewTools.openUrl(webView, checkedUrl);
            });
            return true;
        }
    }
}
