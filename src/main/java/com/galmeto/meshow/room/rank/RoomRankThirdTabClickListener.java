/*
 * Forwards clicks to the layout's third-tab handler, which switches tabs and loads that tab's
 * ranks.
 */
package com.galmeto.meshow.room.rank;

import android.view.View;

class RoomRankThirdTabClickListener implements View.OnClickListener {

	RoomRankLayout layout;
	@Override
	public void onClick(View v) {
		layout.onThirdTabClick(v);
	}
}
