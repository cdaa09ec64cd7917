package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.galmeto.kkcommon.util.Log;

/**
 * Layout inside a window that resizes for the soft keyboard. When the window shrinks, the
 * difference to its full height is the keyboard height, and the listener is told.
 */
public class KeyboardPopLayout extends FrameLayout {

    /**
     * Keyboard callback. Screens implement one of the names; all are called.
     */
    public interface Listener {
        default void onKeyboardStateChanged(boolean shown, int keyboardHeight) throws Exception {
        }

        default void onKeyboardVisibilityChanged(boolean visible, int keyboardHeight) {
        }

        default void onKeyboardChanged(boolean shown, int keyboardHeight) throws Exception {
        }
    }

    private Listener listener;
    private int fullHeight;
    private boolean keyboardShown;
    private int keyboardHeight;

    public KeyboardPopLayout(Context context) {
        super(context);
    }

    public KeyboardPopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Forgets the measured full height; called before the window is shown. */
    public void prepare() {
        fullHeight = 0;
        keyboardShown = false;
        keyboardHeight = 0;
    }

    /** Reports a shown keyboard as hidden and clears the state; called when the window closes. */
    public void reset() {
        if (keyboardShown) {
            notifyListener(false, 0);
        }
        prepare();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h <= 0) {
            return;
        }
        if (h > fullHeight) {
            fullHeight = h;
        }
        int diff = fullHeight - h;
        boolean shown = diff > fullHeight / 5;
        if (shown != keyboardShown || (shown && diff != keyboardHeight)) {
            keyboardShown = shown;
            keyboardHeight = shown ? diff : 0;
            notifyListener(shown, keyboardHeight);
        }
    }

    private void notifyListener(boolean shown, int height) {
        if (listener == null) {
            return;
        }
        try {
            listener.onKeyboardStateChanged(shown, height);
        } catch (Exception e) {
            Log.logErrorWithTrace("KeyboardPopLayout", "onKeyboardStateChanged failed", e);
        }
        try {
            listener.onKeyboardVisibilityChanged(shown, height);
        } catch (Exception e) {
            Log.logErrorWithTrace("KeyboardPopLayout", "onKeyboardVisibilityChanged failed", e);
        }
        try {
            listener.onKeyboardChanged(shown, height);
        } catch (Exception e) {
            Log.logErrorWithTrace("KeyboardPopLayout", "onKeyboardChanged failed", e);
        }
    }
}
