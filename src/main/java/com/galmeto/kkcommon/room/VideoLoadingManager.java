/*
 * Shows and hides an SVGA loading animation on the view found by id loading_svga. State 0 is
 * hidden, 1 is playing, and 2 marks a hide that arrived while the animation asset was still
 * decoding. Decoding is asynchronous, so the decode callback and hideLoading meet under lock. A
 * shown animation hides itself after 10 seconds if nothing hides it first.
 */
package com.galmeto.kkcommon.room;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

public class VideoLoadingManager {
    /**
     * 0 is hidden, 1 is playing, and 2 means a hide was requested before decoding finished.
     */
    int state = 0;
    /**
     * Guards the state checks in the decode callback and in hideLoading against each other.
     */
    Object lock = new Object();

    public VideoLoadingManager(View view) {
        loadingView = view.findViewById(R.id.loading_svga);
    }

    /**
     * Kept as one instance so removeCallbacks can cancel the pending 10-second auto-hide.
     */
    Runnable hideRunnable = () -> hideLoading();
    /**
     * Bound to the main looper, so posted work touches the view on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private void postHide() {
        KKNullCheck.ifNotEmpty(handler, h -> postHideTo(h));
    }

    private void resetViewDelayed() {
        SVGAImageView loadingView = this.loadingView;

        if (loadingView != null) {
            // Hides the view and returns state to 0; the drawable is cleared only when an
            // animation was running.
            if (loadingView.getVisibility() != View.GONE) loadingView.setVisibility(View.GONE);
            if (loadingView.isAnimating()) {
                loadingView.stopAnimation();
                loadingView.setImageDrawable(null);
            }
            state = 0;
        }
    }

    private void hideOnMain() {
        SVGAImageView loadingView = this.loadingView;

        if (loadingView != null) {
            if (loadingView.getVisibility() != View.GONE) loadingView.setVisibility(View.GONE);
            if (loadingView.isAnimating()) {
                loadingView.stopAnimation();
                loadingView.setImageDrawable(null);
            }
            state = 0;
        }
    }

    protected SVGAImageView loadingView;

    public void onPercentLoading(int percent) {
        Log.logDoTaskMsgIn("VideoLoadingManager", "percentLoading percent = " + percent);

        // For example, 40 shows the animation and 100 hides it; anything below 100 counts as still
        // loading.
        if (percent < 100) {
            showLoading();
            Log.logHttpReturn("hsw", "loading start");
        } else {
            hideLoading();
            Log.logHttpReturn("hsw", "loading stop");
        }
    }

    /**
     * 调整Layout，centerInParent为true则在父布局中垂直居中，为false则距顶部155dp
     */
    public void adjustLayout(boolean centerInParent) {
        if (null != loadingView && handler != null) {
            // Posted to the main thread because it changes layout params. Passing 0 to addRule
            // removes CENTER_VERTICAL before the 155 dp top margin applies.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) loadingView.getLayoutParams();
                    if (null != params) {
                        if (centerInParent) {
                            params.topMargin = 0;
                            params.addRule(RelativeLayout.CENTER_VERTICAL);
                        } else {
                            params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                            params.topMargin = Util.dpToPx2(155);
                        }
                        loadingView.setLayoutParams(params);
                    }

                }
            });
        }
    }

    public void showLoading() {
        if (state == 1) {
            return;
        }

        if (loadingView != null) {
            // Resets a leftover hide mark, so an earlier hide with nothing loading does not block
            // this show.
            state = 0;
            SVGAParser parser = new SVGAParser(loadingView.getContext());
            parser.decodeFromAssets("loading.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    synchronized (lock) {
                        // A hide came in while the asset was decoding, so this show is dropped and
                        // state goes back to 0.
                        if (state == 2) {
                            state = 0;
                            return;
                        }
                        state = 1;
                        handler.removeCallbacks(hideRunnable);
                        // Caps the display at 10000 ms; any earlier auto-hide is cancelled first,
                        // so only one is pending.
                        handler.postDelayed(hideRunnable, 10000);
                    }

                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    if (loadingView != null) {
                        if (loadingView.getVisibility() != View.VISIBLE)
                            loadingView.setVisibility(View.VISIBLE);
                        loadingView.setImageDrawable(drawable);
                        Log.logHttpReturn("hsw", "loading play");
                        loadingView.startAnimation();
                    }
                }

                @Override
                public void onError() {
                }
            });
        }
    }

    public void hideLoading() {


        synchronized (lock) {
            // Nothing is playing yet, so the hide is recorded as state 2 for a decode that may
            // still be in progress.
            if (state == 0) {
                state = 2;
                return;
            }
        }

        handler.removeCallbacks(hideRunnable);

        if (loadingView == null) {
            return;
        }

        // Both the direct reset and the posted main-thread reset are passed to Util.runByThread.
        Util.runByThread(() -> resetViewDelayed(), () -> postHide());
    }

    private void postHideTo(Handler h) {
        h.post(() -> hideOnMain());
    }

    public void release() {
        // The hide may only be posted, and the removeCallbacksAndMessages below can cancel it;
        // stopping the animation and clearing the drawable directly makes sure the view is reset
        // anyway.
        hideLoading();
        Log.logHttpReturn("hsw", "loading start");
        if (null != loadingView) {
            loadingView.stopAnimation();
            loadingView.setImageDrawable(null);
        }
        if (handler != null)
            handler.removeCallbacksAndMessages(null);

    }
}
