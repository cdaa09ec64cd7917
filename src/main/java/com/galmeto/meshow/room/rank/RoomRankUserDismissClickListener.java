/*
 * On click, calls the layout's dismissByUser rather than its plain dismiss.
 */
package com.galmeto.meshow.room.rank;

import android.view.View;

class RoomRankUserDismissClickListener implements View.OnClickListener {

	RoomRankLayout layout;

	@Override
	public void onClick(View v) {
		layout.dismissByUser();
	}
}
