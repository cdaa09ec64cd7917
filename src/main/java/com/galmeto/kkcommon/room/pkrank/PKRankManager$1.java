package com.galmeto.kkcommon.room.pkrank;

import android.view.View;

class PKRankManager$1 implements View.OnClickListener {
    PKRankManager manager;

    @Override
    public void onClick(View v) {
        // Retry from the empty view: hide it, show the progress bar, then reload page 1.
        manager.emptyView.setVisibility(View.GONE);
        manager.progressBar.showLoading();
        manager.refresh();
    }
}
