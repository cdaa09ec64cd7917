/*
 * A forEachFragment callback that passes its loading flag, set before iterating, to each fragment
 * whose view exists.
 */
package com.galmeto.kkcommon.room.impl;

import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.room.FragmentManager;

class LoadingEachAction implements FragmentManager.OnEachAction {
    boolean loading;
    @Override
    public void onEachFragment(int type, BaseKKFragment fragment) {
        if (fragment.isViewCreated())
            fragment.setLoading(loading);
    }
}
