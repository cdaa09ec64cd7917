/*
 * Song manager variant that reports every song as its own by overriding isOwnSong to return true,
 * with all other behaviour inherited from MeshowSongManager.
 */
package com.galmeto.meshow.room.UI.vert;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowSongManager;

public class MeshowSongPushManager extends MeshowSongManager {

	public MeshowSongPushManager(Context context, View root, RoomInfo roomInfo, RoomPopStack popStack, IMeshowSongManagerListener listener) {
		super(context, root, roomInfo, popStack, listener);
	}

	@Override
	protected boolean isOwnSong() {
		return true;
	}

}
