/*
 * Passes destroy on to the base manager and ignores room info changes.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import com.galmeto.kkcommon.struct.RoomInfo;

public class ShareManager extends BaseMeshowVertManager {
	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	public void onRoomInfoChanged(RoomInfo info) {

	}
}
