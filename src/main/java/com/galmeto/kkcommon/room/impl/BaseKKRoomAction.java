/*
 * Fans room events out to fragments. Most methods hand FragmentManager.forEachFragment a callback
 * that calls the same-named method, with the same arguments, on a fragment only when its view has
 * been created. setLoading and startPlayer use the callback classes LoadingEachAction and
 * StartPlayerEachAction instead of anonymous ones. getCurrentTab reads only the current fragment.
 * The class is abstract, so it is used through a subclass.
 */
package com.galmeto.kkcommon.room.impl;

import android.content.Intent;

import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.room.FragmentManager;
import com.galmeto.kkcommon.room.IMain2FragAction;

public abstract class BaseKKRoomAction implements IMain2FragAction {
    @Override
    public void refreshBalance() {
        FragmentManager.getInstance().forEachFragment(new FragmentManager.OnEachAction() {
            @Override
            public void onEachFragment(int type, BaseKKFragment fragment) {
                // Each broadcast in this class uses this same view check, so a fragment whose view
                // is not yet created does not receive the event.
                if (fragment.isViewCreated())
                    fragment.refreshBalance();
            }
        });
    }

    @Override
    public void handleIntent(Intent intent, boolean current) {
        FragmentManager.getInstance().forEachFragment(new FragmentManager.OnEachAction() {
            @Override
            public void onEachFragment(int type, BaseKKFragment fragment) {
                if (fragment.isViewCreated())
                    fragment.handleIntent(intent, current);
            }
        });
    }

    @Override
    public void pauseMedia() {
        FragmentManager.getInstance().forEachFragment(new FragmentManager.OnEachAction() {
            @Override
            public void onEachFragment(int type, BaseKKFragment fragment) {
                if (fragment.isViewCreated())
                    fragment.pauseMedia();
            }
        });
    }

    @Override
    public void joinRoom(long dstId) {
        FragmentManager.getInstance().forEachFragment(new FragmentManager.OnEachAction() {
            @Override
            public void onEachFragment(int type, BaseKKFragment fragment) {
                if (fragment.isViewCreated())
                    fragment.joinRoom(dstId);
            }
        });
    }

    @Override
    public void openRecharge() {
        FragmentManager.getInstance().forEachFragment(new FragmentManager.OnEachAction() {
            @Override
            public void onEachFragment(int type, BaseKKFragment fragment) {
                // An exception from one fragment is swallowed inside the callback, so iteration
                // goes on to the next fragment and the caller sees no error.
                try {
                    if (fragment.isViewCreated())
                        fragment.openRecharge();
                } catch (Exception ignored) {
                }
            }
        });
    }

    @Override
    public void updateUserInfo() {
        FragmentManager.getInstance().forEachFragment(new FragmentManager.OnEachAction() {
            @Override
            public void onEachFragment(int type, BaseKKFragment fragment) {
                if (fragment.isViewCreated())
                    fragment.updateUserInfo();
            }
        });
    }

    @Override
    public void setLayoutMode(int mode) {
        FragmentManager.getInstance().forEachFragment(new FragmentManager.OnEachAction() {
            @Override
            public void onEachFragment(int type, BaseKKFragment fragment) {
                if (fragment.isViewCreated())
                    fragment.setLayoutMode(mode);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is offered to every fragment with a view, not routed by requestCode, so
        // matching the code is left to each fragment.
        FragmentManager.getInstance().forEachFragment(new FragmentManager.OnEachAction() {
            @Override
            public void onEachFragment(int type, BaseKKFragment fragment) {
                if (fragment.isViewCreated())
                    fragment.onActivityResult(requestCode, resultCode, data);
            }
        });
    }

    @Override
    public void scrollToTop() {
        FragmentManager.getInstance().forEachFragment(new FragmentManager.OnEachAction() {
            @Override
            public void onEachFragment(int type, BaseKKFragment fragment) {
                if (fragment.isViewCreated())
                    fragment.scrollToTop();
            }
        });
    }

    @Override
    public void updateSeat(int seatCount, boolean showSec, long payUserId, int type) {
        FragmentManager.getInstance().forEachFragment(new FragmentManager.OnEachAction() {
            @Override
            public void onEachFragment(int t, BaseKKFragment fragment) {
                // The callback's index is named t so that type still refers to this method's
                // argument; naming it type would shadow the argument and pass the index instead.
                if (fragment.isViewCreated())
                    fragment.updateSeat(seatCount, showSec, payUserId, type);
            }
        });
    }

    @Override
    public void hideInput() {
        FragmentManager.getInstance().forEachFragment(new FragmentManager.OnEachAction() {
            @Override
            public void onEachFragment(int type, BaseKKFragment fragment) {
                if (fragment.isViewCreated())
                    fragment.hideInput();
            }
        });
    }

    @Override
    public void showShare() {
        FragmentManager.getInstance().forEachFragment(new FragmentManager.OnEachAction() {
            @Override
            public void onEachFragment(int type, BaseKKFragment fragment) {
                if (fragment.isViewCreated())
                    fragment.showShare();
            }
        });
    }

    @Override
    public void resetState() {
        FragmentManager.getInstance().forEachFragment(new FragmentManager.OnEachAction() {
            @Override
            public void onEachFragment(int type, BaseKKFragment fragment) {
                if (fragment.isViewCreated())
                    fragment.resetState();
            }
        });
    }

    @Override
    public void hideMessageBar() {
        FragmentManager.getInstance().forEachFragment(new FragmentManager.OnEachAction() {
            @Override
            public void onEachFragment(int type, BaseKKFragment fragment) {
                if (fragment.isViewCreated())
                    fragment.hideMessageBar();
            }
        });
    }

    @Override
    public void setLoading(boolean show) {
        // A new instance per call carries the flag into the loop, so the field must be set before
        // forEachFragment runs.
        LoadingEachAction each = new LoadingEachAction();
        each.loading = show;
        FragmentManager.getInstance().forEachFragment(each);
    }

    @Override
    public void startPlayer() {
        FragmentManager.getInstance().forEachFragment(new StartPlayerEachAction());
    }

    /**
     * Tab of the current fragment, 0 while it has no view.
     */
    @Override
    public int getCurrentTab() {
        BaseKKFragment fragment = FragmentManager.getInstance().getCurrentFragment();
        // Also returns 0 when there is no current fragment.
        return fragment != null && fragment.isViewCreated() ? fragment.getCurrentTab() : 0;
    }

}
