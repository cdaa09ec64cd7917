/*
 * A PopupWindow that sends every dismissal through one wrapper. The wrapper tells
 * PopAndDialogRuler, then either runs the caller's listener and releases the RoomPopable or, after
 * dismissSilently, skips both. Last, it runs the dismiss callback that RoomPopStack uses to
 * restore the window beneath. Each show that succeeds reports to PopAndDialogRuler and records its
 * gravity.
 */
package com.galmeto.kkcommon.pop.newpop;

import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.pop.PopAndDialogRuler;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;

public class KKPopWindow extends PopupWindow {

    RoomPopable popable;

    private boolean stacked;
    private boolean noReshow;

    PopupWindow.OnDismissListener dismissCallback;

    PopupWindow.OnDismissListener internalDismissListener = () -> PopAndDialogRuler.onPopDismissed();

    /**
     * Set by dismissSilently and cleared by the next dismissal, so only that one dismissal skips
     * the listener and the popable release, leaving the popable unreleased for a later reshow.
     */
    boolean dismissing = false;

    public KKPopWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        // Installs the wrapper even with no caller listener, so a plain dismiss still notifies the
        // ruler and releases the popable.
        setOnDismissListener(null);
    }

    private void releasePopable() {
        if (popable != null) {
            if (!TextUtils.isEmpty(popable.getTag())) {
                MeshowUtilActionEvent.postSimple(popable.getTag(), "97");
            }
            popable.release();
        }
    }

    private void dispatchDismiss(PopupWindow.OnDismissListener listener) {
        internalDismissListener.onDismiss();

        if (!dismissing) {
            if (listener != null) {
                listener.onDismiss();
            }
            releasePopable();
        } else {
            dismissing = false;
        }

        // Runs on silent dismissals too; RoomPopStack clears it before a silent dismissal, so
        // stacking a window over this one does not restore its parent.
        if (dismissCallback != null)
            dismissCallback.onDismiss();
    }


    /**
     * Null until a show succeeds; RoomPopStack reuses it when reshowing and falls back to 0 while
     * it is null.
     */
    Integer gravity = null;

    public Integer getGravity() {
        return gravity;
    }

    public void configure(RoomPopable popable, boolean showPrev, boolean keepPrev) {
        this.popable = popable;
        this.stacked = showPrev;
        this.noReshow = keepPrev;
    }

    void setDismissCallback(PopupWindow.OnDismissListener listener) {
        this.dismissCallback = listener;
    }


    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        super.setOnDismissListener(() -> dispatchDismiss(onDismissListener));
    }


    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        try {
            super.showAsDropDown(anchor, xoff, yoff, gravity);
            PopAndDialogRuler.onPopShown();
            // Reached only when super returned, so a failed show neither counts as shown nor
            // changes the gravity.
            this.gravity = gravity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        try {
            super.showAtLocation(parent, gravity, x, y);
            PopAndDialogRuler.onPopShown();
            this.gravity = gravity;
        } catch (Exception e) {

        }
    }

    public boolean isStacked() {
        return stacked;
    }

    public RoomPopable getPopable() {
        return popable;
    }

    public void dismissSilently() {
        dismissing = true;
        try {
            dismiss();
        } catch (Exception e) {

        }
    }

    /**
     * Every value comes from the popable, so configure must have run first.
     */
    public void applyPopupStyle() {
        setAnimationStyle(popable.getAnimStyle());
        setBackgroundDrawable(popable.getBackground());
        setTouchable(true);
        setOutsideTouchable(popable.isShowing2());
        setFocusable(popable.isOutsideTouchable2());
    }

    /**
     * Reflects the keepPrev that this window itself was configured with, not the value in force
     * when it was pushed.
     */
    public boolean isReshowable() {
        return !noReshow;
    }
}
