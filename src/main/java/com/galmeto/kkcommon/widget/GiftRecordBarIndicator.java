package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Tab bar of the gift record popup: one tab per record page, declared as TextViews in its layout.
 */
public class GiftRecordBarIndicator extends ChildTabBarIndicator {

    public GiftRecordBarIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftRecordBarIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
