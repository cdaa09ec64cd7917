/*
 * A RelativeLayout that forces its own height to a fixed pixel value, whatever height its parent
 * offers. The starting height is the screen width times the heightFactor attribute, which defaults
 * to 0.75, so a 1080-pixel-wide screen gives 810. setHeight changes the value and requests a new
 * layout only when it actually differs.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.Global;
import com.galmeto.meshow.room.R;

public class CustomHeightLayout extends RelativeLayout {

    private int height;


    public CustomHeightLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomHeightLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.getResources().obtainAttributes(attrs, R.styleable.CustomHeightLayout);
        float heightFactor = a.getFloat(R.styleable.CustomHeightLayout_heightFactor, 0.75f);

        // The cast truncates, so a factor of 0.5 on a 1081-pixel screen gives 540.
        // Global.screenWidth is read once, here, when the view is built.
        height = (int) (Global.screenWidth * heightFactor);
        a.recycle();

        // Colour 0 has zero alpha, so the layout's background is transparent.
        setBackgroundColor(0);
    }

    public int getmHeight() {
        return height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is dropped and replaced with an EXACTLY spec, so children are
        // measured against the stored height.
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

    public void setHeight(int h) {
        if (h == height) {
            return;
        }
        height = h;
        requestLayout();
    }
}
