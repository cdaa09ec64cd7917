package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView whose items fade out towards the top edge only; the fading length is set with
 * setFadingEdgeLength.
 */
public class FadingListView extends ListView {

    public FadingListView(Context context) {
        this(context, null);
    }

    public FadingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalFadingEdgeEnabled(true);
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        return 0f;
    }
}
