package com.galmeto.meshow.room.UI.vert;

import com.galmeto.kkcommon.util.Util;

/**
 * Shows a toast for stringResId, which must be set before run executes.
 */
class AudioVertFragment$7 implements Runnable {
	int stringResId;
	@Override
	public void run() {
		Util.showToastById(stringResId);
	}
}
