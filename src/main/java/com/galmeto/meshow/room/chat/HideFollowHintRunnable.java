/*
 * Clears the guide's hint flag and hides its tag view when it is bound; guide must be set before
 * run.
 */
package com.galmeto.meshow.room.chat;

import android.view.View;

class HideFollowHintRunnable implements Runnable {
    MessageGuideFollow guide;
    @Override
    public void run() {
        guide.hintShown = false;
        if (guide.holder != null && guide.holder.tagView != null)
            guide.holder.tagView.setVisibility(View.GONE);
    }
}
