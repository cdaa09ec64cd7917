/*
 * Forwards clicks to the layout's first-tab handler, passing the clicked view along.
 */
package com.galmeto.meshow.room.rank;

import android.view.View;

class RoomRankFirstTabClickListener implements View.OnClickListener {

	RoomRankLayout layout;

	@Override
	public void onClick(View v) {
		layout.onFirstTabClick(v);
	}
}
