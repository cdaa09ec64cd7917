/*
 * A do-nothing ICommonAction: every callback ignores its arguments, so text passed to it goes
 * nowhere.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import com.galmeto.kkcommon.room.ICommonAction;

class BaseRoomGiftManagerEmptyCommonAction implements ICommonAction {

	@Override
	public void onTitleChanged(String title) {

	}

    @Override
    public void onRoomStateChanged() {

    }

    @Override
    public void onMessageReceived(int type, String message) {

    }

    @Override
    public void onPageShown() {

    }

	@Override
	public void onPageHidden() {

	}
}
