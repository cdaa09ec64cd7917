/*
 * Shows the base withdrawal result screen, with "3" and "5" filled into the arrival tip.
 */
package com.galmeto.meshow.payee.cash;

import com.galmeto.meshow.R;

public class OrderWithdrawCashResultActivity extends WithdrawCashResultActivity {
	@Override
	protected String getArrivalTipText() {
		return getString(R.string.kk_payee_withdraw_result_step2_tip, "3", "5");
	}
}
