package com.galmeto.meshow.room.UI.vert.mgr;

import com.galmeto.meshow.room.sns.req.GameExchangeReq;

class CateBottomMenuManager$1 extends GameExchangeReq {

    boolean disabled;

    @Override
    public boolean shouldCacheResult() {
        return true;
    }

    /**
     * Results are cached unless disabled is set, which turns caching off.
     */
    @Override
    public boolean isCacheable() {
        return !disabled;
    }
}
