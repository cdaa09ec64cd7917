/*
 * Glide listener that, once a drawable is ready, switches the target ImageView to FIT_XY. It then
 * sets the view's layout height so the image keeps its aspect ratio at the view's current content
 * width. Both callbacks return false, which leaves the actual display of the drawable to Glide.
 */
package com.galmeto.kkcommon.util;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class ImageViewResizeListener implements RequestListener<Drawable> {

    ImageView imageView;
    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // With no ImageView set, the resource passes through unchanged.
        if (imageView == null) {
            return false;
        }

        ImageView.ScaleType scaleType = imageView.getScaleType();

        if (scaleType != ImageView.ScaleType.FIT_XY) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        ViewGroup.LayoutParams vp = imageView.getLayoutParams();

        // 按内容宽度等比缩放图片高度
        int w = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        // Example: a 300px content width and a 600x400 drawable give sc 0.5 and h 200, so the
        // layout height becomes 200 plus top and bottom padding.
        float sc = w / (float) resource.getIntrinsicWidth();
        int h = Math.round(resource.getIntrinsicHeight() * sc);
        vp.height = h + imageView.getPaddingTop() + imageView.getPaddingBottom();

        imageView.setLayoutParams(vp);

        return false;
    }
}
