package com.galmeto.meshow.util.widget;

import android.view.View;

class ScreenTextDialog$3 implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // Further clicks are ignored once hiding has started.
        if (dialog.hideRequested) {
            return;
        }
        dialog.hideRequested = true;
        dialog.startHideAnimation();
    }

    ScreenTextDialog dialog;

}
