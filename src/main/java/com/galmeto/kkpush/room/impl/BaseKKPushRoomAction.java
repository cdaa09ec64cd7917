/*
 * Broadcasts activity-level events, as IPushMain2FragAction, to every fragment registered with the
 * PushFragmentManager singleton. Each method passes an anonymous OnEachAction to forEach. A
 * fragment gets the call only once its view has been created, so fragments not yet laid out miss
 * the event, since nothing here stores it for later. No method keeps state, so calls may come in
 * any order.
 */
package com.galmeto.kkpush.room.impl;

import android.content.Intent;

import com.galmeto.kkpush.room.BaseKKPushFragment;
import com.galmeto.kkpush.room.IPushMain2FragAction;
import com.galmeto.kkpush.room.PushFragmentManager;

public abstract class BaseKKPushRoomAction implements IPushMain2FragAction {

    @Override
    public void handleIntent(final Intent intent, final boolean isFirstEnter) {
        PushFragmentManager.getInstance().forEach(new PushFragmentManager.OnEachAction() {
            @Override
            public void onEach(int id, BaseKKPushFragment fragment) {
                if(fragment.isViewCreated())
                    fragment.handleIntent(intent, isFirstEnter);
            }
        });
    }

    @Override
    public void joinRoom(final long roomId) {
        PushFragmentManager.getInstance().forEach(new PushFragmentManager.OnEachAction() {
            @Override
            public void onEach(int id, BaseKKPushFragment fragment) {
                if(fragment.isViewCreated())
                    fragment.joinRoom(roomId);
            }
        });
    }

    @Override
    public void openRecharge() {
        PushFragmentManager.getInstance().forEach(new PushFragmentManager.OnEachAction() {
            @Override
            public void onEach(int id, BaseKKPushFragment fragment) {
                // Only recharge wraps the call in a try block, so an exception from a fragment is
                // swallowed inside onEach instead of leaving forEach, and the caller sees no
                // error.
                try {
                    if (fragment.isViewCreated())
                        fragment.openRecharge();
                } catch (Exception ignored) {

                }
            }
        });
    }

    @Override
    public void startPlayer() {
        PushFragmentManager.getInstance().forEach(new PushFragmentManager.OnEachAction() {
            @Override
            public void onEach(int id, BaseKKPushFragment fragment) {
                if(fragment.isViewCreated())
                    fragment.startPlayer();
            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Every view-created fragment receives the same request code, so each one must check
        // requestCode itself to ignore results meant for others.
        PushFragmentManager.getInstance().forEach(new PushFragmentManager.OnEachAction() {
            @Override
            public void onEach(int id, BaseKKPushFragment fragment) {
                if(fragment.isViewCreated())
                    fragment.onActivityResult(requestCode, resultCode, data);
            }
        });
    }

    @Override
    public void hideInput() {
        PushFragmentManager.getInstance().forEach(new PushFragmentManager.OnEachAction() {
            @Override
            public void onEach(int id, BaseKKPushFragment fragment) {
                if(fragment.isViewCreated())
                    fragment.hideInput();
            }
        });
    }

    @Override
    public void resetState() {
        // resetState and onWallPaperChanged follow the same pattern, reaching each view-created
        // fragment in whatever order forEach walks them.
        PushFragmentManager.getInstance().forEach(new PushFragmentManager.OnEachAction() {
            @Override
            public void onEach(int id, BaseKKPushFragment fragment) {
                if(fragment.isViewCreated())
                    fragment.resetState();
            }
        });
    }

    @Override
    public void onWallPaperChanged() {
        PushFragmentManager.getInstance().forEach(new PushFragmentManager.OnEachAction() {
            @Override
            public void onEach(int id, BaseKKPushFragment fragment) {
                if(fragment.isViewCreated())
                    fragment.onWallPaperChanged();
            }
        });
    }
}
