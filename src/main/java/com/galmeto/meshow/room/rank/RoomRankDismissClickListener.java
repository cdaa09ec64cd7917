/*
 * Click handler that dismisses the held rank layout, the same as the close listener.
 */
package com.galmeto.meshow.room.rank;

import android.view.View;

class RoomRankDismissClickListener implements View.OnClickListener {

	RoomRankLayout layout;
	@Override
	public void onClick(View v) {
		layout.dismiss();
	}
}
