package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * Root layout that tells a listener when the soft keyboard opens or closes. It compares the
 * window's visible frame with the screen height. Where the window does not resize for the
 * keyboard, a "fix" view below the content grows to the covered height, and an "anchor" view is
 * moved up so that it stays above the keyboard.
 */
public class KeyboardLayout extends RelativeLayout {

    /** Keyboard visibility callback. */
    public interface onSizeChangedListener {
        void onKeyboardStateChanged(boolean visible);
    }

    private onSizeChangedListener listener;
    private View fixView;
    private View anchorView;
    private boolean keyboardShown;
    private final Rect visibleFrame = new Rect();
    private final int[] location = new int[2];

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::checkKeyboard;

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSizeChangedListener(onSizeChangedListener listener) {
        this.listener = listener;
    }

    /** A view whose height is set to the part of this layout that the keyboard covers. */
    public void setFixView(View fixView) {
        this.fixView = fixView;
    }

    /** A view that is moved up to stay above the keyboard. */
    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDetachedFromWindow();
    }

    private void checkKeyboard() {
        getWindowVisibleDisplayFrame(visibleFrame);
        int screenHeight = getRootView().getHeight();
        if (screenHeight <= 0) {
            return;
        }
        int keyboardHeight = screenHeight - visibleFrame.bottom;
        boolean shown = keyboardHeight > screenHeight / 5;

        if (fixView != null) {
            getLocationOnScreen(location);
            int covered = shown ? Math.max(0, location[1] + getHeight() - visibleFrame.bottom) : 0;
            ViewGroup.LayoutParams lp = fixView.getLayoutParams();
            if (lp != null && lp.height != covered) {
                lp.height = covered;
                fixView.setLayoutParams(lp);
            }
        }
        if (anchorView != null) {
            float shift = 0;
            if (shown) {
                anchorView.getLocationOnScreen(location);
                int bottom = (int) (location[1] - anchorView.getTranslationY()) + anchorView.getHeight();
                shift = -Math.max(0, bottom - visibleFrame.bottom);
            }
            if (anchorView.getTranslationY() != shift) {
                anchorView.setTranslationY(shift);
            }
        }

        if (shown != keyboardShown) {
            keyboardShown = shown;
            if (listener != null) {
                listener.onKeyboardStateChanged(shown);
            }
        }
    }
}
