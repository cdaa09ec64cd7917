package com.galmeto.kkcommon.room.pkrank;

import com.aspsine.irecyclerview.OnLoadMoreListener;

class PKRankManager$3 implements OnLoadMoreListener {
    PKRankManager manager;

    @Override
    public void onLoadMore() {
        // Forwards load-more events. loadMore ignores them once paging has finished.
        manager.loadMore();
    }
}
