package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * {@link KKRefreshHeaderView} with a white spinner, for lists on a dark background.
 */
public class KKRefreshHeaderViewWhite extends KKRefreshHeaderView {

    public KKRefreshHeaderViewWhite(Context context) {
        this(context, null);
    }

    public KKRefreshHeaderViewWhite(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.WHITE));
    }
}
