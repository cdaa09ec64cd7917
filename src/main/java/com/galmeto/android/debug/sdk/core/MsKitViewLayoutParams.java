package com.galmeto.android.debug.sdk.core;

import android.content.res.Resources;
import android.view.ViewGroup;

/**
 * Where and how a floating debug view is laid out over the activity: position (px, from the top
 * left of the content), size and touch flags.
 */
public class MsKitViewLayoutParams {
    /** The view takes touches. */
    public static final int FLAG_NORMAL = 0;
    /** Touches pass through the view to the app below. */
    public static final int FLAG_NOT_TOUCHABLE = 1;

    public static final int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;
    public static final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;

    public int flags = FLAG_NORMAL;
    public int x;
    public int y;
    public int width = WRAP_CONTENT;
    public int height = WRAP_CONTENT;

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public static int matchParent() {
        return MATCH_PARENT;
    }

    /** The default size of a floating icon: 58dp. */
    public static int defaultSize() {
        return (int) (58 * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
