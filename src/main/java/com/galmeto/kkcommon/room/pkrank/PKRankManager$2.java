package com.galmeto.kkcommon.room.pkrank;

import android.os.Handler;

import com.aspsine.irecyclerview.OnRefreshListener;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.Util;

class PKRankManager$2 implements OnRefreshListener {
    PKRankManager manager;

    @Override
    public void onRefresh() {
        manager.refresh();

        // This marks a pull refresh so that finishRefresh knows to stop the spinner.
        manager.refreshState = PKRankManager.RefreshState.refreshing;
        new Handler(manager.context.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // This only fires if finishRefresh has not already reset the state, so a reply
                // within 5 seconds suppresses the toast.
                if(manager.refreshState == PKRankManager.RefreshState.refreshing){
                    manager.refreshState = PKRankManager.RefreshState.none;
                    manager.recyclerView.setRefreshing(false);
                    Util.showToast(R.string.refresh_timeout);
                }
            }
        }, 5 * 1000);
    }
}
