package com.galmeto.meshow.util.widget;

import android.app.Dialog;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

/**
 * Dialog that fades its content in on show and fades it out before dismissing.
 */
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
     * Set once a click starts hiding, so later clicks do not restart the hide animation.
     */
    boolean hideRequested;

    @Override
    public void show() {
        super.show();
        contentView.startAnimation(showAnimation);
    }

    View.OnTouchListener touchListener;

    final void startHideAnimation() {
        contentView.startAnimation(hideAnimation);
    }

    boolean scrollable;

}
