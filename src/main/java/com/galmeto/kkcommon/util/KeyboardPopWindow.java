/*
 * A popup window that shows a KeyboardPopLayout at the bottom of a view's window, with a colored
 * background and soft-input resize mode. showAtBottom prepares the layout just before showing, and
 * dismiss resets it, so the layout's state lasts one show-and-dismiss cycle.
 */
package com.galmeto.kkcommon.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.activity.KKBaseContext;
import com.galmeto.kkcommon.widget.KeyboardPopLayout;

public class KeyboardPopWindow extends PopupWindow {
    KeyboardPopLayout contentLayout;
    Context context;

    @Override
    public KeyboardPopLayout getContentView() {
        return contentLayout;
    }

    public KeyboardPopWindow(Context context) {
        // Width 1 pixel and full height; only this constructor sets context, which showAtBottom
        // checks.
        this(new KeyboardPopLayout(context), 1, ViewGroup.LayoutParams.MATCH_PARENT, false);
        this.context = context;
    }

    public KeyboardPopWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        // The content view must be a KeyboardPopLayout, or this cast throws ClassCastException.
        contentLayout = (KeyboardPopLayout) contentView;
        contentLayout.getLayoutParams();
        int color = ResourceUtil.getColorById(R.color.keyboard_pop_background);
        setBackgroundDrawable(new ColorDrawable(color));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setOutsideTouchable(false);
        setFocusable(false);
    }

    @Override
    public void dismiss() {
        contentLayout.reset();
        super.dismiss();
    }

    public void showAtBottom(View view) {
        // If the window is already showing or the owner context is destroyed, it returns without
        // calling prepare, so prepare runs once per actual show.
        if (isShowing()) {
            return;
        }
        if (KKBaseContext.isContextDestroyed(context)) return;
        contentLayout.prepare();
        super.showAtLocation(view, Gravity.BOTTOM, 0, 0);

    }
}
