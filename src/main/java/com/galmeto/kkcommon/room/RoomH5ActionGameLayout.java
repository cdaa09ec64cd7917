/*
 * Hosts an HTML5 game in a relative layout and bridges its JavaScript calls to the native room.
 * Calls on the inner web interface forward a gold-task request or reward-pop gift events to
 * Listener, open a reward pop, start the charge page, or start a custom activity. View work is
 * posted to a Handler created with this layout, and its messages either hide the layout and fire
 * ShowContentListener or pass a scale to OnReLayoutListener. The reward pop anchors on rootView,
 * so setRootView has to be called before the page asks for a pop. onActivityDestroyed drops every
 * pending handler task.
 */
package com.galmeto.kkcommon.room;

import android.content.Context;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.listener.OnActivityStateListener;
import com.galmeto.kkcommon.pop.RoomGameRewardPop;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.UrlChecker;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.WebViewTools;
import com.galmeto.kkcommon.widget.BaseWebInterface;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RoomH5ActionGameLayout extends RelativeLayout implements OnActivityStateListener {
    private static final String TAG = RoomH5ActionGameLayout.class.getSimpleName();
    private Context context;
    private long gameId;
    private LayoutVisibilityListener visibilityListener;
    private Listener listener;
    private View rootView;
    private OnReLayoutListener reLayoutListener;
    /**
     * Ids passed as they are to every reward pop through bindGifts.
     */
    private List<Long> pendingIds = new ArrayList<>();
    /**
     * MyHandler takes the looper of the thread that constructs this view, so posted pops and
     * messages run there.
     */
    private Handler handler = new MyHandler(this);
    private ShowContentListener showContentListener;
    /**
     * Set to true after the page starts a custom activity through the web interface.
     */
    private boolean customActivityStarted;

    private void notifyShowContent() {
        if (showContentListener != null) {
            showContentListener.onShowContent();
        }
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public void setLayoutVisibilityListener(LayoutVisibilityListener onLayoutVisibilityListener) {
        visibilityListener = onLayoutVisibilityListener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setOnReLayoutListener(OnReLayoutListener listener) {
        this.reLayoutListener = listener;
    }

    public void setRootView(View view) {
        this.rootView = view;
    }

    public void setShowContentListener(ShowContentListener showContentListener) {
        this.showContentListener = showContentListener;
    }

    public interface OnReLayoutListener {
        void onReLayout(float scale);
    }

    public interface Listener {
        void onGiftEvent(Gift gift, int which);

        void onGoldTask();
    }

    public interface LayoutVisibilityListener {
        void onVisibilityChanged(int visibility);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(visibility);
        }
    }


    public RoomH5ActionGameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public RoomH5ActionGameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private class GameInterface extends BaseWebInterface {
        RoomH5ActionGameLayout layout;

        protected GameInterface() {
            super(null, null, null, null);
        }

        @JavascriptInterface
        public void showGoldTask() {
            if (layout.listener != null) {
                layout.listener.onGoldTask();
            }
        }

        @JavascriptInterface
        public void showRewardPop(final String s1, final String s2, final int gold) {
            // The pop is a view, so it is built and shown on the handler's thread rather than on
            // the JavaScript bridge thread.
            layout.handler.post(new Runnable() {
                @Override
                public void run() {
                    RoomGameRewardPop pop = new RoomGameRewardPop(mContext,
                            layout.listener);
                    pop.setHeader(s1, s2, gold);

                    pop.bindGifts(layout.pendingIds);

                    pop.showAtLocation(layout.rootView, Gravity.CENTER, 0, 0);
                }
            });

        }

        @JavascriptInterface
        @Override
        public void startCustomActivity(String activity, String[] keys, String[] values) {
            // The base class handles the launch; the flag is recorded only after it returns.
            super.startCustomActivity(activity, keys, values);
            layout.customActivityStarted = true;
        }

        @JavascriptInterface
        public void startPaymentPage() {
            Util.gotoCharge(mContext);
        }
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            Log.logDoTaskMsgIn(TAG, "onReceivedSslError...");
            // Any certificate error cancels the load instead of proceeding.
            sslErrorHandler.cancel();
        }


        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            // Every navigation is intercepted: returning true stops the WebView from loading the
            // URL itself, and only the result of the asynchronous UrlChecker check is opened in
            // the same view.
            UrlChecker.INSTANCE.check(url, null, null, res -> WebViewTools.openUrl(view, res));
            return true;

        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Only calls the base class; progress is not shown.
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onActivityResumed() {
    }

    @Override
    public void onActivityPaused() {
    }

    @Override
    public void onActivityDestroyed() {
        // A null token removes every queued task and message, so no reward pop or message 1 or 2
        // runs after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    private static class MyHandler extends Handler {
        /**
         * Static, so all MyHandler instances share it and handleMessage reaches the layout
         * constructed most recently; being weak, it does not keep that layout alive.
         */
        private static WeakReference<RoomH5ActionGameLayout> layoutRef;

        public MyHandler(RoomH5ActionGameLayout layout) {
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 hides the whole layout and then tells ShowContentListener to show its
                // content.
                case 1: {
                    layoutRef.get().setVisibility(GONE);
                    layoutRef.get().notifyShowContent();
                    break;
                }
                case 2: {
                    // obj must hold a Float, because the cast unboxes it; the value is handed on
                    // as the re-layout scale.
                    float proportion = (float) msg.obj;
                    if (layoutRef.get().reLayoutListener != null) {
                        layoutRef.get().reLayoutListener.onReLayout(proportion);
                    }
                    break;
                }
            }
        }
    }
}
