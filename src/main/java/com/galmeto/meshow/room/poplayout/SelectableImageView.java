/*
 * Draws an ImageView with a coloured rectangle along its edges while it is marked selected.
 * setGiftSelected changes the flag and asks for a redraw only when the value differs, and onDraw
 * paints the border after the image.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.util.Log;

/**
 * 可勾选的背景图片控件，勾选时显示颜色框
 */
public class SelectableImageView extends ImageView {

    private Paint borderPaint = new Paint();
    /**
     * 3dp in pixels, computed once when the class loads, so Global.density must already be set by
     * then.
     */
    private static final int strokeWidth = (int) (Global.density * 3);
    private static final int selectedColor = Color.parseColor("#B8DE44");

    {
        borderPaint.setColor(selectedColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        // A stroke is centred on the rectangle's edge and its outer half falls outside the clip
        // bounds, so doubling the width leaves about strokeWidth visible inside the view.
        borderPaint.setStrokeWidth(strokeWidth * 2);
    }

    /**
     * 是否被勾选
     */
    private boolean selected = false;

    public SelectableImageView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public SelectableImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制边框
        if (selected) {
            // The clip bounds give the drawable area in canvas coordinates, so the border follows
            // whatever area is being drawn.
            Rect rect = canvas.getClipBounds();
            canvas.drawRect(rect, borderPaint);
        }
    }

    /**
     * 显示或者隐藏选中状态
     *
     */
    void setGiftSelected(boolean selected) {
        Log.logVerbose("SelectableImageView", "this = " + this + " ,setGiftSelected:" + selected + "::mSelected=" + this.selected);
        if (this.selected != selected) {
            this.selected = selected;
            invalidate();
        }
    }

}
