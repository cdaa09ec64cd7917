package com.galmeto.kkpush.room.impl;

import com.galmeto.kkpush.room.BaseKKPushFragment;
import com.galmeto.kkpush.room.PushFragmentManager;

/**
 * Same as onWallPaperChanged above: fragments without a created view are skipped.
 */
class WallPaperChangedAction implements PushFragmentManager.OnEachAction {
    @Override
    public void onEach(int id, BaseKKPushFragment fragment) {
        if(fragment.isViewCreated())
            fragment.onWallPaperChanged();
    }
}
