/*
 * Handles taps on the four preset amount views of a SendRedPacketPop. It deselects all four,
 * selects the tapped one and stores its amount in pop.amount, then rewrites the balance text from
 * pop.getTotalAmount().
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;

import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

class AmountClickListener implements View.OnClickListener {

	/**
	 * Must be set before the first click, since onClick dereferences it without a check.
	 */
	SendRedPacketPop pop;

	@Override
	public void onClick(View v) {
		pop.amount1kText.setSelected(false);
		pop.amount10kText.setSelected(false);
		pop.amount30kText.setSelected(false);
		pop.amount100kText.setSelected(false);
		// An unmatched id leaves all four deselected and keeps the previous amount.
		int id = v.getId();
		if (id == R.id.〇8Oo88) {
			pop.amount1kText.setSelected(true);
			pop.amount = 1000;
		} else if (id == R.id.〇o0o00o) {
			pop.amount10kText.setSelected(true);
			pop.amount = 10000;
		} else if (id == R.id.OO〇oo〇8) {
			pop.amount30kText.setSelected(true);
			pop.amount = 30000;
		} else if (id == R.id.O0800) {
			pop.amount100kText.setSelected(true);
			pop.amount = 100000;
		}

		pop.balanceText.setText(Util.formatNumber2(pop.getTotalAmount()) + ResourceUtil.getStringByName("kk_money"));

	}
}
