package com.galmeto.meshow.widget;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PinnedClickView extends RelativeLayout {

    private Handler handler;

    public PinnedClickView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PinnedClickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * On API 24 and later, a detached view holds posted runnables until it is attached. Here they
     * go straight to a Handler on the main looper, so they run even while detached.
     */
    @Override
    public boolean post(Runnable action) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && action != null
                && !isAttachedToWindow()) {
            // One main-thread handler is kept for all detached posts, so removeCallbacks reaches
            // every runnable on it.
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            return handler.post(action);
        }
        return super.post(action);
    }

    @Override
    public boolean removeCallbacks(Runnable action) {
        if (action != null && handler != null) {
            handler.removeCallbacks(action);
        }
        return super.removeCallbacks(action);
    }
}
