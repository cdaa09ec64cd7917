/*
 * Subclass of FlowLayout that adds no behaviour; its only constructor passes the context and XML
 * attributes to the parent.
 */
package com.galmeto.meshow.main.mynamecard;

import android.content.Context;
import android.util.AttributeSet;

import com.galmeto.kkcommon.widget.FlowLayout;

public class CityTagFlowLayout extends FlowLayout {

    public CityTagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
}
