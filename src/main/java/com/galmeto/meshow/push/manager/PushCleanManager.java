/*
 * Controls a scrollable overlay that can be slid out of view and back, plus a tip view, and
 * reports each change to a PushCleanManagerListener. While the soft keyboard is shown, touches on
 * the scroll view are consumed and reported as locked touches instead of reaching the scroll view;
 * hiding the keyboard lifts the lock. A room-info change always scrolls back to the top on the
 * main thread.
 */
package com.galmeto.meshow.push.manager;

import android.view.MotionEvent;
import android.view.View;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;

public class PushCleanManager extends BaseMeshowVertManager {

    private PushRoomListener.PushCleanManagerListener listener;
    private final View scrollView;

    private final View tipView;
    /**
     * True between onKeyboardShown and onKeyboardHidden.
     */
    private boolean interceptTouch;
    /**
     * Set by setTipHidden and read only by scrollToHidden.
     */
    private boolean tipHidden;

    public PushCleanManager(View view, PushRoomListener.PushCleanManagerListener listener) {
        super();
        scrollView = view.findViewById(R.id.clean_scroll_view);
        tipView = view.findViewById(R.id.clean_tip_view);
        // The tip starts out visible, and a tap on it is passed to onCleanClick.
        tipView.setVisibility(View.VISIBLE);
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCleanClick();
            }
        });
        this.listener = listener;

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (interceptTouch) {
                    // Reads the field rather than the constructor argument; both hold the same
                    // listener, since the field is never reassigned.
                    PushCleanManager.this.listener.onLockedTouch();
                    // 拦截事件，不再向下分发。
                    return true;
                }
                // Returning false leaves the event to the scroll view's normal handling.
                return false;
            }
        });
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                scrollToTop();
            }
        });
    }

    public void hideTip() {
        tipView.setVisibility(View.GONE);
    }
    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void onKeyboardHidden() {
        super.onKeyboardHidden();
        interceptTouch = false;
    }

    @Override
    public void onKeyboardShown(int height) {
        super.onKeyboardShown(height);
        // 拦截所有点击事件
        interceptTouch = true;

    }

    public void scrollToHidden() {
        // Scrolls horizontally by the full screen width, so the content moves off screen.
        scrollView.scrollTo(Global.screenWidth, 0);
        if (tipHidden) {
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setVisibility(View.VISIBLE);
        }
        listener.onScrollHidden();
    }

    public void scrollToTop() {
        scrollView.setVisibility(View.VISIBLE);
        scrollView.scrollTo(0, 0);
        // At the top, the tip is always hidden, whatever tipHidden says.
        tipView.setVisibility(View.GONE);
        listener.onScrolledToTop();
    }

    public void showTip() {
        tipView.setVisibility(View.VISIBLE);
    }

    public void setTipHidden(boolean tipHidden) {
        this.tipHidden = tipHidden;
    }
}
