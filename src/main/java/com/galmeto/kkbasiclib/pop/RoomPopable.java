/*
 * Describes a popup through getters a caller reads to order, size, style and place it, with a tag
 * that must be non-null and a release hook.
 */
package com.galmeto.kkbasiclib.pop;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

public interface RoomPopable {

    void release();

    int getPriority();

    @NonNull
    String getTag();

    Drawable getBackground();

    boolean isOutsideTouchable2();

    int getPosition();

    int getWidth();

    int getHeight();

    @StyleRes
    int getAnimStyle();

    boolean isShowing2();

    View getView();
}
