/*
 * Presents a RoomPopable in a focusable PopupWindow sized by the popable's width and height.
 * attach replaces any window already showing, then configures touch forwarding, a dismiss callback
 * that releases this poper, and the animation style. It then chooses between outside-touch
 * dismissal and back-key dismissal according to isShowing2. The method only builds and configures
 * the window; no show call is made here.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.pop.RoomPoper;

public class MeshowPoper extends RoomPoper {
    public MeshowPoper(View view) {
        super(view);
    }

    @Override
    public void attach(final RoomPopable popable) {
        View popview = popable.getView();
        // A popable without a view is ignored, and any window already showing is left untouched.
        if (popview == null) return;

        // The old window is dismissed before the popable field is replaced, so its dismiss
        // handling runs while the previous state is still in place.
        if (isShowing()) dismissWindow();
        this.popable = popable;

        popupWindow = new PopupWindow(popview, popable.getWidth(), popable.getHeight(), true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Forward touches shifted by the pop's vertical offset
                if (MeshowPoper.this.popable != null && interceptTouchListener != null && motionEvent.getAction() <= MotionEvent.ACTION_OUTSIDE) {
                    // For example, with LoginPop's offset of 1260 and a touch at y 50, the
                    // listener receives 1310.
                    float paddingY = MeshowPoper.this.popable.getPriority() + motionEvent.getY();
                    return interceptTouchListener.onInterceptTouch(motionEvent.getAction(), motionEvent.getX(), paddingY);
                }
                return false;
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (MeshowPoper.this.dismissListener != null) {
                    MeshowPoper.this.dismissListener.onDismiss();
                }
                // The dismiss listener runs before release, so it still sees this poper's state.
                MeshowPoper.this.release();
            }
        });
        popupWindow.setAnimationStyle(popable.getAnimStyle());
        popupWindow.setTouchable(true);
        if (popable.isShowing2()) {
            popupWindow.setBackgroundDrawable(popable.getBackground());
            popupWindow.setOutsideTouchable(true);
        } else {
            // With no background and no outside touch, the view itself must take focus to receive
            // the back key.
            popupWindow.setOutsideTouchable(false);
            popview.setFocusable(true);
            popview.setFocusableInTouchMode(true);
            popview.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        popupWindow.dismiss();
                        // The field is cleared after dismissing so isShowing no longer refers to
                        // this window.
                        popupWindow = null;
                        return true;
                    }
                    return false;
                }
            });
        }


    }


}
