/*
 * Pull-to-refresh header that plays an SVGA animation loaded from assets while a refresh runs. The
 * refresh frame drives it through PtrUIHandler: refresh begin calls startLoading, and reset or
 * completion call stopLoading. Because decoding is asynchronous, loadState and lock let a stop
 * that arrives mid-decode cancel the pending animation.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.widget.ptr.PtrFrameLayout;
import com.galmeto.kkcommon.widget.ptr.PtrUIHandler;
import com.galmeto.kkcommon.widget.ptr.indicator.PtrIndicator;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

public class LoadingHeadView extends FrameLayout implements PtrUIHandler {
    private SVGAImageView svgaImage;
    private View loadingView;

    int loadState = 0; // 0 未开始，1 已经加载完成，2 加载中发现取消
    Object lock = new Object();

    public LoadingHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public LoadingHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView() {
        // Inflated without attaching, then added as a child on the next line.
        loadingView = LayoutInflater.from(getContext()).inflate(R.layout.loading_head_view, this, false);
        addView(loadingView);
        svgaImage = loadingView.findViewById(R.id.loading_svga);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        startLoading();

    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        stopLoading();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        stopLoading();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

    }

    public void startLoading() {
        // Already showing the animation, so nothing is restarted.
        if (loadState == 1) return;

        if (svgaImage != null) {
            // Clears a leftover 2 from an earlier stop so the new decode is not discarded.
            loadState = 0;
            SVGAParser parser = new SVGAParser(svgaImage.getContext());
            parser.decodeFromAssets("loading.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                    synchronized (lock) {
                        // A stop arrived while decoding, so the result is discarded and the state
                        // returns to 0. Example: begin starts the decode, complete calls
                        // stopLoading, the state becomes 2, and this callback sees 2 and shows
                        // nothing.
                        if (loadState == 2) {
                            loadState = 0;
                            return;
                        }
                    }
                    loadState = 1;
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    if (svgaImage != null) {
                        svgaImage.setImageDrawable(drawable);
                        svgaImage.startAnimation();
                    }
                }

                // Errors leave loadState at 0, so a later startLoading tries again.
                @Override
                public void onError() {

                }
            });
        }
    }

    public void stopLoading() {
        synchronized (lock) {
            // Not yet showing: mark 2 so any pending decode drops its result; reset and complete
            // may both call this, which only re-marks 2.
            if (loadState != 1) {
                loadState = 2;
                return;
            }
        }

        if (svgaImage != null) {
            if (svgaImage.isAnimating()) {
                svgaImage.stopAnimation();
                svgaImage.setImageDrawable(null);
            }
            // Back to 0 so the next startLoading decodes and plays again.
            loadState = 0;
        }
    }
}
