/*
 * Routes messages to the owning SendRedPacketPop: what 1 refreshes its views, what 2 dismisses its
 * roomPoper if present, and other codes are ignored.
 */
package com.galmeto.meshow.room.poplayout;

import android.os.Handler;
import android.os.Message;

class SendRedPacketHandler extends Handler {
	SendRedPacketPop pop;

	@Override
	public void dispatchMessage(Message msg) {
		switch (msg.what) {
			case 1:
				pop.updateViews();
				break;
			case 2:
				if (pop.roomPoper != null) {
					pop.roomPoper.dismissWindow();
				}
				break;
			default:
				break;
		}
	}

}
