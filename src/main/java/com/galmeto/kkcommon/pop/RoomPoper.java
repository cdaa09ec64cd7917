/*
 * Wraps an Android PopupWindow around a RoomPopable, which supplies the content view, size,
 * offsets, animation, background and tag. Callers call attach() first, since it builds the window
 * and installs the touch interceptor and dismiss hook. They then call one of the show methods,
 * which also post a show event for the popable's tag. When the window is dismissed, the optional
 * dismiss listener runs, then release() frees the popable, posts a dismiss event and clears both
 * listeners. A caller can set OnInterceptTouchListener to see touches before the window handles
 * them.
 */
package com.galmeto.kkcommon.pop;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;

public class RoomPoper {

    protected PopupWindow popupWindow;
    protected View anchorView;
    /**
     * Holds the content attached most recently; release() sets it to null, so every use after that
     * checks for null first.
     */
    protected RoomPopable popable;
    protected OnInterceptTouchListener interceptTouchListener;

    protected PopupWindow.OnDismissListener dismissListener;

    private final String tag = "RoomPoper";

    public RoomPoper(View anchorView) {
        this.anchorView = anchorView;
    }

    public interface OnInterceptTouchListener {
        /**
         * Returning true consumes the event in the popup window. The y value arrives already
         * shifted by the popable's getPriority() offset.
         */
        boolean onInterceptTouch(int action, float x, float y);
    }

    /**
     * The listener must run before release(), because release() sets dismissListener to null.
     */
    private void onPopupDismissed() {
        if (this.dismissListener != null) {
            dismissListener.onDismiss();
        }
        release();
    }

    public void dismissWindow() {
        // Any exception thrown while dismissing is caught and dropped, so callers never see the
        // dismiss fail.
        try {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } catch (Exception ignore) {
        }
    }

    public void release() {
        // Runs only after attach() has created a window. The dismiss event is reported before
        // popable is cleared, because reportDismissEvent() reads the popable's tag.
        if (popupWindow != null && popable != null) {
            popable.release();
            reportDismissEvent();
            popable = null;
        }
        this.dismissListener = null;
        this.interceptTouchListener = null;
    }

    protected void reportDismissEvent() {
        if (popable != null && !TextUtils.isEmpty(popable.getTag())) {
            MeshowUtilActionEvent.postSimple(popable.getTag(), "97");
        }
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.dismissListener = listener;
    }


    public boolean isShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        } else {
            return false;
        }
    }

    public void setInputMethodMode(int inputMethodMode) {
        if (popupWindow != null) {
            popupWindow.setInputMethodMode(inputMethodMode);
        }
    }

    public void show() {
        // If any of these is missing, nothing is shown and no show event is posted.
        if (anchorView != null && popable != null && popupWindow != null && popupWindow.getContentView() != null) {
            // Gravity 0 means no gravity. getPosition() is passed as the x offset and
            // getPriority() as the y offset; the touch interceptor in attach() relies on this same
            // y offset.
            popupWindow.showAtLocation(anchorView, 0, popable.getPosition(), popable.getPriority());
            reportShowEvent();
        }
    }

    public void showWithGravityX(int gravity) {
        if (anchorView != null && popable != null && popupWindow != null && popupWindow.getContentView() != null) {
            // Unlike the other two show methods, this one fixes the y offset at 0.
            popupWindow.showAtLocation(anchorView, gravity, popable.getPosition(), 0);
            reportShowEvent();
        }
    }

    public void showWithGravityY(int gravity) {
        if (anchorView != null && popable != null && popupWindow != null && popupWindow.getContentView() != null) {
            popupWindow.showAtLocation(anchorView, gravity, popable.getPosition(), popable.getPriority());
            reportShowEvent();
        }
    }

    protected void reportShowEvent() {
        if (popable != null && !TextUtils.isEmpty(popable.getTag())) {
            MeshowUtilActionEvent.postSimple(popable.getTag(), "99");
        }
    }

    /**
     * Subclasses can override this. attach() reads it twice: once for the PopupWindow constructor
     * and once for setFocusable.
     */
    protected boolean isFocusable() {
        return true;
    }

    public RoomPopable getPopable() {
        return popable;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public void setSoftInputMode(int softInputMode) {
        if (popupWindow != null) {
            popupWindow.setSoftInputMode(softInputMode);
        }
    }

    /**
     * 绑定并初始化窗体
     */
    public void attach(RoomPopable popable) {
        // The old window is dismissed before the popable field is replaced.
        if (this.isShowing()) {
            dismissWindow();
        }
        this.popable = popable;
        this.popupWindow = new PopupWindow(popable.getView(), popable.getWidth(),
                popable.getHeight(), isFocusable());
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                Log.logVerbose(tag, "mPopupWindow onTouch x=" + event.getX() + ",y=" + event.getY() +
                        "  " +
                        "" + event.getAction());
                // Only actions with codes up to ACTION_OUTSIDE are forwarded, which are DOWN, UP,
                // MOVE, CANCEL and OUTSIDE (0 to 4). Pointer and other higher actions fall through
                // and return false.
                if (RoomPoper.this.popable != null && interceptTouchListener != null
                        && event.getAction() <= MotionEvent.ACTION_OUTSIDE) {
                    // Adds the same getPriority() value that show() uses as the window's y offset.
                    // For example, a touch at y=20 in a window shown with offset 300 is reported
                    // as 320.
                    float y = event.getY() + (float) RoomPoper.this.popable.getPriority();

                    boolean res = interceptTouchListener.onInterceptTouch(event.getAction(), event.getX(), y);

                    Log.logDoTaskMsgIn("RoomPoper", "res = " + res + "," +
                            "y==" + RoomPoper.this.popable.getPriority());


                    return res;
                }
                return false;
            }
        });

        popupWindow.setOnDismissListener(() -> {
            onPopupDismissed();
        });

        popupWindow.setAnimationStyle(popable.getAnimStyle());
        popupWindow.setBackgroundDrawable(popable.getBackground());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(isFocusable());
    }

    public void disableFocus() {
        // Must follow attach(), because popupWindow is used here without a null check.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
    }
}
