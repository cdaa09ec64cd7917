package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Tab bar of the PK rank battle situation pages (record, reward, rule), declared as TextViews in its layout.
 */
public class PKRankBattleSituationBarIndicator extends ChildTabBarIndicator {

    public PKRankBattleSituationBarIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PKRankBattleSituationBarIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
