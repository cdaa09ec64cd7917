/*
 * Draws a WebView clipped to a rounded rectangle. onLayout caches the view's width and height, and
 * onDraw builds a path from those cached sizes and the current vertical scroll, clips the canvas
 * to it, and then lets the WebView draw inside the clip.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.WebViewTools;

/**
 * 圆角 WebView
 */
public class RoundWebView extends WebView {

    /**
     * Set by onLayout. Both stay 0 until the first layout, so onDraw skips clipping until then.
     */
    float viewWidth;
    float viewHeight = 0;
    private int cornerRadius = Util.dpToPx2(16);

    public RoundWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        WebViewTools.secureSettings(this);
        // Path clipping is not supported with hardware acceleration before API 18, so older
        // devices draw this view in software.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float scrollY = getScrollY();
        // Clipping happens only when both sides exceed the radius. Each corner is a quadratic
        // curve whose control point is the rectangle's corner. The bottom edge sits at viewHeight
        // plus scrollY because the canvas is in scrolled content coordinates, which keeps that
        // edge at the visible bottom.
        if (viewWidth > cornerRadius && viewHeight > cornerRadius) {
            //按圆角裁剪 webview
            Path path = new Path();
            path.moveTo(cornerRadius, 0);
            path.lineTo(viewWidth - cornerRadius, 0);
            path.quadTo(viewWidth, 0, viewWidth, cornerRadius);
            path.lineTo(viewWidth, viewHeight + scrollY - cornerRadius);
            path.quadTo(viewWidth, viewHeight + scrollY, viewWidth - cornerRadius, viewHeight + scrollY);
            path.lineTo(cornerRadius, viewHeight + scrollY);
            path.quadTo(0, viewHeight + scrollY, 0, viewHeight + scrollY - cornerRadius);
            path.lineTo(0, cornerRadius);
            path.quadTo(0, 0, cornerRadius, 0);
            if (cornerRadius > 0) {
                canvas.clipPath(path);
            }
        }
        super.onDraw(canvas);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        viewWidth = this.getWidth();
        viewHeight = this.getHeight();
    }
}
