/*
 * Row of page indicator images, one per item, where the selected index shows its own drawable and
 * all others show the normal one. Sizes, spacing, count and both drawables come from XML
 * attributes in the two-argument constructor. The images exist only after setCount rebuilds them,
 * and until then setCurrentPosition does nothing. Selecting a position clamps it into range and
 * repaints every item.
 */
package com.galmeto.kkcommon.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmeto.kkcommon.R;

import java.util.ArrayList;
import java.util.List;

public class CustomIndicator extends LinearLayout {

    private Context context;
    /**
     * Holds the same ImageViews as the layout's children, in order, so index i is position i.
     */
    private List<ImageView> indicators = new ArrayList<>();

    private int count = 0; //indicator的个数
    private int currentPosition = 0;//当前的位置

    private int itemSpacing;
    private int itemWidth;
    private int itemHeight;

    private Drawable normalDrawable;
    private Drawable selectedDrawable;

    public CustomIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.oOo8O);
        // getDimension returns pixels as a float, and the cast drops the fraction. A size of 0
        // later means wrap content.
        itemSpacing = (int)typedArray.getDimension(R.styleable.oOo8O_o〇0, 0);
        itemWidth = (int)typedArray.getDimension(R.styleable.oOo8O_〇〇OO, 0);
        itemHeight = (int)typedArray.getDimension(R.styleable.oOo8O_〇〇0o〇〇OOO, 0);
        count = typedArray.getInteger(R.styleable.oOo8O_o080〇8O0o, 0);
        normalDrawable = typedArray.getDrawable(R.styleable.oOo8O_oo);
        selectedDrawable = typedArray.getDrawable(R.styleable.oOo8O_o008O8);
        typedArray.recycle();
    }

    @SuppressLint("NewApi")
    public CustomIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private void rebuildItems(){
        // Clears both the list and the child views so the two stay in step.
        indicators.clear();
        this.removeAllViews();
        int realSpacing = itemSpacing;
        for (int i = 0; i< count; i++){
            ImageView item = new ImageView(this.context);
            indicators.add(item);
            LinearLayout.LayoutParams layoutParams =
                    new LayoutParams(itemWidth == 0 ? LayoutParams.WRAP_CONTENT : itemWidth, itemHeight == 0 ? LayoutParams.WRAP_CONTENT : itemHeight);
            // Spacing goes only between items: count 3 with spacing 8 gives right margins of 8, 8
            // and 0.
            if (i != count -1) {
                layoutParams.rightMargin = realSpacing;
            }
            item.setLayoutParams(layoutParams);
            item.setBackgroundDrawable(normalDrawable);
            this.addView(item);
        }
        this.setCurrentPosition(0);
    }

    public int getCount() {
        return count;
    }

    /**获取当前位置*/
    public int getCurrentCount(){
        return currentPosition;
    }

    /**自动构建对应数量的indicator*/
    public void setCount(int count) {
        this.count = count;
        // The position resets to 0, and the rebuild then selects the first item.
        this.currentPosition = 0;
        this.rebuildItems();
    }

    /**
     * 设置当前页
     * @param position 页数
     */
    public void setCurrentPosition(int position) {
        // With no items there is nothing to select, and currentPosition keeps its previous value.
        if (count == 0 || indicators.isEmpty()) {
            return;
        }

        currentPosition = position;

        // Clamps into 0..count-1: with count 3, position 5 becomes 2 and -1 becomes 0.
        if (currentPosition < 0) {
            currentPosition = 0;
        }

        if (currentPosition > count -1) {
            currentPosition = count -1;
        }

        for (int i = 0; i < count; i++){
            indicators.get(i).setBackgroundDrawable(normalDrawable);
        }

        indicators.get(currentPosition).setBackgroundDrawable(selectedDrawable);
    }
}
