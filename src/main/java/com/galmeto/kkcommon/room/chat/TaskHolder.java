/*
 * Plain holder for a task row's views: name, content and count text, a Lottie animation, an icon
 * and the root.
 */
package com.galmeto.kkcommon.room.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.widget.KKLottieView;

public class TaskHolder {
    public TextView nameView;
    public TextView contentView;
    public TextView countView;
    public KKLottieView animView;
    public ImageView iconView;
    public View rootView;
}
