/*
 * Shows an in-room H5 page in a WebView, with a close button and a loading label laid over it.
 * loadGame records the room id and report code, then loadPage shows the overlays and loads the
 * URL. When a page finishes, the WebViewClient hides the overlays, posts an open event and
 * registers a close-report callback under that URL. Every hide request goes to MyHandler as a
 * HIDE_LAYOUT message: the close button, hideLayout, and both JavaScript bridges. The handler
 * fires the close report, blanks the page and hides the view. release tears down the WebView and
 * the handler, after which the posting methods do nothing.
 */
package com.galmeto.meshow.room;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.listener.OnActivityStateListener;
import com.galmeto.kkcommon.room.ShowContentListener;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.UrlChecker;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.WebViewTools;
import com.galmeto.kkcommon.widget.BaseGameInterface;
import com.galmeto.kkcommon.widget.BaseWebInterface;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 房间内的活动页面
 *
 */

public class RoomH5GameLayout extends RelativeLayout implements OnActivityStateListener {
    private static final String tag = RoomH5GameLayout.class.getSimpleName();
    private Context context;
    private WebView webView;
    private GameInterface gameInterface;
    private ImageView closeButton;
    private TextView loadingText;
    private LayoutVisibilityListener layoutVisibilityListener;
    private OnReLayoutListener reLayoutListener;
    private ShowContentListener showContentListener;
    Listener listener;
    /**
     * Passed to GameInterface at construction, when it is still 0, and updated through setRoomId
     * in loadGame.
     */
    private long roomId;
    private boolean transparent = false;
    /**
     * The handler sees the layout only through a weak reference. release sets this to null, which
     * turns hideLayout, onCloseClicked and both hide posts into no-ops.
     */
    private Handler handler = new MyHandler(this);
    /**
     * Appended to "6980" in the hide event, so report code 3 gives "69803".
     */
    private int reportCode;
    /**
     * URL of the page now shown, or null after resetPage or release. It keys the close callback
     * and gates reloadPage and notifyResume.
     */
    private String currentUrl;

    /**
     * Pending close-report callbacks keyed by URL. Each callback posts the close event and removes
     * its own entry, so a URL holds at most one.
     */
    HashMap<String, Callback0> callbacks = new HashMap<>();

    /**
     * The background is restored and both overlays are shown before loading, because
     * onPageFinished hides them and makes the background transparent after every load.
     */
    private void loadPage(String url) {
        if (webView != null) {
            if (transparent) {
                webView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                webView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.room_h5_game_color));
            }
        }
        if (closeButton != null) {
            closeButton.setVisibility(VISIBLE);
        }
        if (loadingText != null) {
            loadingText.setVisibility(VISIBLE);
        }

        currentUrl = url;
        // Recorded before loading, so the recharge page is set even when the WebView is null.
        setRechargePage(url);
        if (webView != null) {
            webView.loadUrl(currentUrl);
        }
    }

    /**
     * If the URL already has a pending close callback, it fires first, so finishing the same URL
     * again reports a close before the new open. A new close callback then takes its place, and
     * the returned open-event callback is left for the caller to invoke.
     */
    private Callback0 createPageCallback(final String url, final String title) {
        if (callbacks.get(url) != null) {
            Callback0 callback0 = callbacks.get(url);
            callback0.invoke();
        }
        Callback0 callback0 = () -> MeshowUtilActionEvent.postParamList("712", "71201", title, "2", "1");
        registerCallback(url, title);
        return callback0;
    }

    private void registerCallback(String url, String title) {
        Callback0 callback = () -> reportAndRemoveCallback(title, url);

        callbacks.put(url, callback);
    }

    /**
     * Posts the close event, whose last parameter is "0" where the open event has "1", and drops
     * the entry so the close is reported only once.
     */
    private void reportAndRemoveCallback(String title, String url) {
        MeshowUtilActionEvent.postParamList("712", "71201", title, "2", "0");
        callbacks.remove(url);
    }

    /**
     * Only URLs containing "diamond" or "h5-game" set the recharge page, to 9000 plus the game id:
     * game id 12 gives "9012".
     */
    private void setRechargePage(String url) {
        if (!TextUtils.isEmpty(url) && (url.contains("diamond") || url.contains("h5-game"))) {
            long gameId = CommonSetting.getInstance().getGameId();
            CommonSetting.getInstance().setRechargePage("" + (9000 + gameId));
        }
    }

    /**
     * Exposed to page script as "gameAPIJava". Its page-close callback posts HIDE_LAYOUT.
     */
    private class GameInterface extends BaseGameInterface {

        public GameInterface(Context context, WebView webView, long roomId, Callback pageCloseCallback) {
            super(context, webView, roomId, pageCloseCallback);
        }

        @JavascriptInterface
        public void setH5Height(float height) {

            // JavaScript interface calls arrive off the UI thread, so the height goes to the
            // handler, boxed as a Float.
            handler.obtainMessage(MyHandler.RELAYOUT_TOP_NEWS, height).sendToTarget();
        }

        /**
         * Unlike setH5Height, this calls the listener directly on the calling thread instead of
         * going through the handler.
         */
        @JavascriptInterface
        public void showGiftTicket() {
            if (listener != null) {
                listener.onGiftTicket();
            }
        }

        @JavascriptInterface
        public void showGoldTask() {
            if (listener != null) {
                listener.onGoldTask();
            }
        }
    }

    /**
     * Fires the close report for the current URL before clearing it, then blanks the view with an
     * empty URL. It does nothing once release has nulled the WebView.
     */
    private void resetPage() {
        if (webView != null) {
            KKNullCheck.ifNotEmpty(callbacks.get(currentUrl), Callback0::invoke);
            currentUrl = null;
            webView.loadUrl("");
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, final String url) {
            super.onPageFinished(view, url);
            // The overlay changes and the open report are deferred through post onto the view's
            // message queue.
            post(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.setBackgroundColor(Color.TRANSPARENT);
                    }

                    if (closeButton != null) {
                        closeButton.setVisibility(GONE);
                    }

                    if (loadingText != null) {
                        loadingText.setVisibility(GONE);
                    }
                    // A missing title is reported as "no title". A title containing "about:blank"
                    // reports nothing, so a blank page neither logs an open nor replaces a close
                    // callback.
                    String title = view.getTitle();
                    if (TextUtils.isEmpty(title)) {
                        createPageCallback(url, "no title").invoke();
                    } else if (!title.contains("about:blank")) {
                        createPageCallback(url, title).invoke();
                    }
                }
            });
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler,
                                       SslError sslError) {
            Log.logDoTaskMsgIn(tag, "onReceivedSslError...");
            // Cancelling refuses the load on any certificate error.
            sslErrorHandler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            setRechargePage(url);
            UrlChecker.INSTANCE.check(url, null, null, (uri) -> WebViewTools.openUrl(view, uri));
            return true;
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // 将页面加载的Loading 处理掉
            if (newProgress > 10 && loadingText != null && loadingText.getVisibility() == VISIBLE) {
                loadingText.setVisibility(GONE);
            }

        }
    }

    public RoomH5GameLayout(Context context) {
        super(context);
        this.context = context;

        // The child views are built with the application context, not the passed context.
        webView = new WebView(KKCommonApplication.getInstance());
        webView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        if (handler == null) {
            handler = new MyHandler(this);
        }
        addView(webView);

        // setTransparent cannot run before the constructor, so this always takes the colour
        // branch. loadPage applies the chosen background later.
        if (transparent) {
            webView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            webView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.room_h5_game_color));
        }
        webView.getSettings().setJavaScriptEnabled(true);
        // 为了页面的话填充整个屏幕
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setTextZoom(100);


        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
        // The user agent becomes the default string followed by "KKTV Native/" and the app's
        // version name. If the package lookup fails, the default stays.
        try {
            String userAgent = webView.getSettings().getUserAgentString()
                    + "KKTV Native/"
                    + this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName;
            Log.logDoTaskMsgIn(tag, "set useragent = " + userAgent);
            webView.getSettings().setUserAgentString(userAgent);
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // roomId is still 0 here, and loadGame passes the real id later.
        gameInterface = new GameInterface(context, webView, roomId, () -> postHideMessage());
        WebViewTools.addJavascriptInterface(webView, gameInterface, "gameAPIJava");

        // Second bridge, exposed as "Application". Its hide callback also posts HIDE_LAYOUT.
        BaseWebInterface baseWebInterface = new BaseWebInterface(context, webView, null, () -> {
            postHideFromApp();
        });
        WebViewTools.addJavascriptInterface(webView, baseWebInterface, "Application");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content mode exists only from Lollipop on, hence the version check.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        WebViewTools.secureSettings(webView);

        // A 44 dp square close button, pinned to the right edge.
        closeButton = new ImageView(KKCommonApplication.getInstance());
        LayoutParams closeParams =
                new LayoutParams(Util.dpToPx2(44), Util.dpToPx2(44));
        closeParams.addRule(ALIGN_PARENT_RIGHT);
        closeButton.setLayoutParams(closeParams);
        closeButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        closeButton.setImageResource(R.drawable.room_h5_game_close);
        closeButton.setOnClickListener(this::onCloseClicked);
        addView(closeButton);
        closeButton.setVisibility(View.VISIBLE);

        loadingText = new TextView(KKCommonApplication.getInstance());
        LayoutParams loadingParams = new LayoutParams(Util.dpToPx2(100), Util.dpToPx2(44));
        loadingParams.addRule(CENTER_HORIZONTAL);
        loadingText.setLayoutParams(loadingParams);
        loadingText.setTextColor(ContextCompat.getColor(context, R.color.room_h5_game_color));
        loadingText.setTextSize(16);
        loadingText.setText(context.getString(R.string.room_h5_game_loading));
        addView(loadingText);
        loadingText.setVisibility(VISIBLE);
    }

    /**
     * Hides through the handler rather than directly, so the button runs the same HIDE_LAYOUT
     * steps as every other hide request.
     */
    private void onCloseClicked(View view) {
        if (handler != null) {
            handler.sendEmptyMessage(MyHandler.HIDE_LAYOUT);
        }
    }

    /**
     * Holds the layout weakly, so queued messages do not keep a discarded layout alive.
     */
    private static class MyHandler extends Handler {
        private static final int HIDE_LAYOUT = 1;
        private static final int RELAYOUT_TOP_NEWS = 2;
        private final WeakReference<RoomH5GameLayout> layoutRef;

        public MyHandler(RoomH5GameLayout layout) {
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            // The order is: send the dump, fire the close report and blank the page, hide the view
            // (which notifies the visibility listener), notify show-content, then post the event
            // with reportCode.
            switch (msg.what) {
                case HIDE_LAYOUT:
                    if (layoutRef.get() != null) {
                        HttpMessageDump.getInstance().sendNow(-81);
                        layoutRef.get().resetPage();
                        layoutRef.get().setVisibility(GONE);
                        layoutRef.get().notifyShowContent();
                        MeshowUtilActionEvent.postSimple("698", "6980" + layoutRef.get().reportCode);
                    }
                    break;
                case RELAYOUT_TOP_NEWS:
                    // The object is the Float boxed by setH5Height, unboxed by this cast.
                    float height = (float) msg.obj;
                    if (layoutRef.get().reLayoutListener != null) {
                        layoutRef.get().reLayoutListener.onReLayout(height);
                    }
                    break;
            }
        }
    }

    /**
     * Called from onActivityDestroyed. Afterwards the WebView, overlays and handler are null, so
     * every null-guarded method does nothing.
     */
    public void release() {
        if (webView != null) {
            webView.stopLoading();
            WebViewTools.destroyWebView(webView);

            webView = null;
        }
        if (closeButton != null) {
            closeButton = null;
        }
        if (loadingText != null) {
            loadingText = null;
        }
        // Reports the close for a page that is still shown at teardown.
        KKNullCheck.ifNotEmpty(callbacks.get(currentUrl), Callback0::invoke);
        currentUrl = null;
        if (handler != null) {
            // Dropping queued messages keeps a pending hide or relayout from running after
            // teardown.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onActivityResumed() {
        notifyResume();
    }

    @Override
    public void onActivityPaused() {
    }

    @Override
    public void onActivityDestroyed() {
        release();
    }

    /**
     * An empty URL is ignored and leaves roomId and reportCode unchanged.
     */
    public void loadGame(String gameUrl, long roomId, int reportCode) {
        if (TextUtils.isEmpty(gameUrl)) {
            return;
        }
        this.roomId = roomId;
        this.reportCode = reportCode;
        if (gameInterface != null) {
            gameInterface.setRoomId(roomId);
        }
        loadPage(gameUrl);
    }

    public void hideLayout() {
        if (handler != null) {
            handler.sendEmptyMessage(MyHandler.HIDE_LAYOUT);
        }
    }

    /**
     * Reloads from page script through location.reload, and only once a URL has been loaded.
     */
    public void reloadPage() {
        if (webView != null && !TextUtils.isEmpty(currentUrl)) {
            webView.loadUrl("javascript:location.reload()");
        }
    }

    /**
     * Read only by loadPage, so the new value takes effect at the next load.
     */
    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    private void postHideMessage() {
        if (handler != null) {
            handler.sendEmptyMessage(MyHandler.HIDE_LAYOUT);
        }
    }

    private void postHideFromApp() {
        if (handler != null) {
            handler.sendEmptyMessage(MyHandler.HIDE_LAYOUT);
        }
    }

    public void setLayoutVisibilityListener(LayoutVisibilityListener listener) {
        this.layoutVisibilityListener = listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setOnReLayoutListener(OnReLayoutListener reLayoutListener) {
        this.reLayoutListener = reLayoutListener;
    }

    public void setShowContentListener(ShowContentListener showContentListener) {
        this.showContentListener = showContentListener;
    }

    /**
     * Overridden so every visibility change, including the hide from MyHandler, reaches the
     * visibility listener.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (layoutVisibilityListener != null) {
            layoutVisibilityListener.onVisibilityChanged(visibility);
        }
    }

    public void notifyResume() {
        if (webView != null && !TextUtils.isEmpty(currentUrl)) {
            // Calls the page's onResume only if window defines it, so a page without one sees no
            // script error.
            webView.loadUrl("javascript:window.hasOwnProperty(\"onResume\") ? onResume() : void(0)");
        }
    }

    public void notifyTreasureTicket(int count) {
        if (webView != null) {
            // The count is spliced into the script: count 3 runs onAddTreasureTicket(3). Unlike
            // notifyResume, this does not check currentUrl or whether the function exists.
            webView.loadUrl("javascript:onAddTreasureTicket(" + count + ")");
        }
    }

    public interface Listener {

        void onGiftTicket();

        void onGoldTask();
    }

    public interface LayoutVisibilityListener {
        void onVisibilityChanged(int visibility);
    }

    public interface OnReLayoutListener {
        void onReLayout(float height);
    }

    private void notifyShowContent() {
        if (showContentListener != null) {
            showContentListener.onShowContent();
        }
    }

    /**
     * These constructors set only the context. They create no WebView, overlays, bridges or
     * client, so the null-guarded methods skip their work.
     */
    public RoomH5GameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public RoomH5GameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }
}
