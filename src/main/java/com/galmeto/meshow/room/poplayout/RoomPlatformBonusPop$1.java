package com.galmeto.meshow.room.poplayout;

import com.galmeto.meshow.room.redpackage.adapter.PlatformBonusAdapter;

class RoomPlatformBonusPop$1 implements PlatformBonusAdapter.OnPlatformListener {
    RoomPlatformBonusPop pop;

    @Override
    public void onItemClicked() {
        if (pop.getPopWindow() != null) {
            pop.getPopWindow().dismiss();
        }
    }

    /**
     * When the adapter reports a change, the bonus list is fetched again.
     */
    @Override
    public void onChange() {
        pop.loadBonusList();
    }
}
