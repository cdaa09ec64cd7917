/*
 * A dialog that fades its content view in when shown, fades it out on request and dismisses itself
 * once the fade-out ends. CloseModeTask picks how the dialog is closed by comparing the text's
 * laid-out height with a threshold. Tall text is made scrollable and closes on a tap that is not a
 * drag, through HideTouchListener. Shorter text closes on any click on the content view, through
 * HideClickListener. Each helper class reaches the dialog and its shared fields through its own
 * dialog field.
 */
package com.galmeto.meshow.util.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.util.Util;

public class ScreenTextDialog extends Dialog {

    protected ScreenTextDialog() {
        super(null);
    }

    TextView contentText;

    View contentView;

    private AlphaAnimation showAnimation;

    private AlphaAnimation hideAnimation;

    View.OnClickListener clickListener;

    /**
     * Set by HideClickListener on the first click so later clicks do not restart the fade-out.
     */
    boolean hideRequested;

    @Override
    public void show() {
        super.show();
        // The fade-in starts only after the dialog window has been shown.
        contentView.startAnimation(showAnimation);
    }

    View.OnTouchListener touchListener;

    final void startHideAnimation() {
        contentView.startAnimation(hideAnimation);
    }

    boolean scrollable;

    static class CloseModeTask implements Runnable {
        @Override
        public void run() {
            // getHeight is 0 before layout, so this must run after the text is laid out. With a
            // constant of 1920 and a status bar of 72, text of 1848 px or more counts as
            // scrollable.
            if (dialog.contentText.getHeight() >= Global.VERTICAL_PEEK_COLUMN_COUNT - Util.getStatusBarHeight(context)) {
                dialog.scrollable = true;
            } else {
                dialog.scrollable = false;
            }
            // Scrollable text needs touch handling that tells taps from drags; otherwise a plain
            // click on the whole content closes the dialog.
            if (dialog.scrollable) {
                dialog.contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
                dialog.contentText.setOnTouchListener(dialog.touchListener);
            } else {
                dialog.contentView.setOnClickListener(dialog.clickListener);
            }
        }

        ScreenTextDialog dialog;

        Context context;
    }

    static class HideAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Runs when the fade-out finishes, so the view is hidden and its animation cleared
            // before the dialog goes away.
            dialog.contentView.setVisibility(View.GONE);
            dialog.contentView.clearAnimation();
            dialog.contentView.setVisibility(View.GONE);
            dialog.dismiss();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        ScreenTextDialog dialog;
    }

    static class HideClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (dialog.hideRequested) {
                return;
            }
            dialog.hideRequested = true;
            dialog.startHideAnimation();
        }

        ScreenTextDialog dialog;

    }

    static class HideTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Raw screen Y, so the drag distance is measured from the down point independently of
            // the view's own coordinates.
            float curY = event.getRawY();
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = curY;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger moves more than 10 dp from the down point (30 px at density 3),
                // moved latches true until ACTION_UP, so the gesture counts as a drag.
                float d = Math.abs(downY - curY);
                if (!moved) {
                    if (d > Util.dpToPx(dialog.getContext(), 10.0F)) {
                        moved = true;
                    } else {
                        moved = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // clicked latches after the first tap, so only one hide animation is ever started;
                // moved is reset so the next gesture starts fresh.
                if (!clicked) {
                    if (!moved) {
                        clicked = true;
                        dialog.startHideAnimation();
                    }
                    moved = false;
                }
                break;
            }
            // Returning false leaves the events to the TextView, so ScrollingMovementMethod can
            // still scroll it.
            return false;
        }

        private float downY;

        private boolean clicked;

        private boolean moved;

        ScreenTextDialog dialog;

    }
}
