/*
 * Builds its own image matrix: the drawable is scaled to the view's width and, unless cropType is
 * 1, translated so its bottom meets the view's bottom. If that scale leaves empty space below, it
 * is instead scaled to the view's height with its right edge on the view's right. applyDrawable
 * does the work and runs again from setFrame on every size change and from both image setters,
 * always using the last drawable given.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;

public class SkinImageView extends AppCompatImageView {
    private int cropType = 0;
    private Context viewContext;
    private Matrix cropMatrix;
    private int viewWidth, viewHeight;
    private Drawable sourceDrawable;

    public SkinImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        viewContext = context;
        this.initScaleType();
    }

    public SkinImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewContext = context;
        this.initScaleType();
    }

    private void initScaleType() {
        this.setScaleType(ImageView.ScaleType.MATRIX);
    }

    /**
     * The matrix is cleared but not rebuilt; the new type takes effect at the next setFrame or
     * image change.
     */
    public void setCropType(int type) {
        this.cropType = type;
        this.cropMatrix = null;
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        this.viewWidth = r - l;
        this.viewHeight = b - t;
        this.cropMatrix = null;
        applyDrawable(this.sourceDrawable);
        return super.setFrame(l, t, r, b);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        applyDrawable(drawable);
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        // Resolved only for the matrix; super.setImageResource loads the resource on its own.
        Drawable drawable =  AppCompatResources.getDrawable(getContext(),resId);
        applyDrawable(drawable);
        super.setImageResource(resId);
    }

    /**
     * Before the first layout viewWidth is 0, so the drawable is set with no matrix.
     * super.setImageDrawable goes to the parent class and does not re-enter this override.
     */
    public void applyDrawable(Drawable drawable){
        if (drawable == null) {
            return;
        }

        // Keep reference to drawable received
        this.sourceDrawable = drawable;

        // If view dimensions are not specified, draw the image wholly
        int vWidth = viewWidth;
        int dWidth = drawable.getIntrinsicWidth();
        int dHeight = drawable.getIntrinsicHeight();
        if (dWidth <= 0 || dHeight <= 0 || vWidth <= 0) {
            super.setImageDrawable(drawable);
            return;
        }
        this.cropMatrix = new Matrix();
        // Example: view 100x200, drawable 50x50 gives scale 2 and translateY 100; being positive,
        // it becomes scale 4 with translateX 100 - 200 = -100, showing the right half.
        float scale = (float) vWidth / (float) dWidth;
        float translateY = viewHeight - (scale * dHeight);
        float translateX = 0;

        // With cropType 1 this width-only scale is the whole matrix, so the image sits at the top
        // and left edges.
        this.cropMatrix.setScale(scale, scale);

        // if scaling did not cause correct height anyway
        if (cropType != 1) {
            if (translateY > 0) {
                scale = viewHeight / (float) dHeight;
                translateX = viewWidth - (scale * dWidth);
                translateY = 0;
                this.cropMatrix.setScale(scale, scale);
            }

            this.cropMatrix.postTranslate(Math.round(translateX), Math.round(translateY));
        }
        setImageMatrix(this.cropMatrix);
    }


}
