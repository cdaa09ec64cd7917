package com.galmeto.meshow.main.homeFrag;

import android.view.View;

class KeyboardPopShowTask implements Runnable {

    BaseTitleFraActivity activity;
    View view;

    @Override
    public void run() {
        // activity, its keyboardPopWindow and view must all be set before this runs.
        activity.keyboardPopWindow.showAtBottom(view);
    }
}
