/*
 * A stateless forEachFragment callback that calls startPlayer on each fragment whose view has been
 * created.
 */
package com.galmeto.kkcommon.room.impl;

import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.room.FragmentManager;

class StartPlayerEachAction implements FragmentManager.OnEachAction {
    @Override
    public void onEachFragment(int type, BaseKKFragment fragment) {
        if (fragment.isViewCreated())
            fragment.startPlayer();
    }
}
