package com.galmeto.kkcommon.widget.banner.loader;

import android.content.Context;
import android.view.View;

/**
 * Makes and fills the page views of a {@link com.galmeto.kkcommon.widget.banner.Banner}.
 * Screens implement either createImageView/displayImage or createView/loadImage.
 *
 * @param <T> one banner item
 * @param <V> the page view
 */
public interface ImageLoaderInterface<T, V extends View> {

    /**
     * Makes the page view for {@code data}, with corners of {@code radius} pixels; null skips the
     * item.
     */
    default V createImageView(Context context, T data, int radius) {
        return createView(context, data, radius);
    }

    /** Loads the image of {@code data} into {@code view}. */
    default void displayImage(Context context, T data, V view) {
        loadImage(context, data, view);
    }

    /** Same as {@link #createImageView}. */
    default V createView(Context context, T data, int radius) {
        return null;
    }

    /** Same as {@link #displayImage}. */
    default void loadImage(Context context, T data, V view) {
    }
}
