/*
 * Withdraws a cash balance passed in through the intent. On creation it loads the user's bound
 * bank card and verification info, which the base WithdrawCashActivity screen then uses.
 * Submitting sends the amount in hundredths. On success it opens OrderWithdrawCashResultActivity
 * with the card's tail number and the amount, returns RESULT_OK and finishes.
 */
package com.galmeto.meshow.payee.cash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.GetUserVerifyInfoReq;
import com.galmeto.meshow.room.sns.req.CashApplyReq;
import com.galmeto.meshow.room.sns.req.GetUserBindBankCardInfo;
import com.galmeto.meshow.room.struct.UserBindBankCardInfo;
import com.galmeto.meshow.struct.UserVerifyInfo;

public class OrderWithdrawCashActivity extends WithdrawCashActivity {
	public void requestBindBankCardInfo() {
		HttpTaskManager.getInstance().submit(new GetUserBindBankCardInfo(this, new IHttpCallback<ObjectValueParser<UserBindBankCardInfo>>() {
			@Override
			public void onResult(ObjectValueParser<UserBindBankCardInfo> parser) throws Exception {
				if (parser.isSuccess()) {
					// The success path of submitWithdraw reads this field, so the card info must
					// have loaded before a withdrawal succeeds.
					bankCardInfo = parser.getValue();
					updateBankCard(bankCardInfo);
				}
			}
		}));
	}

	@Override
	protected float getTotalCash() {
		// The extra is in hundredths: 12345 becomes 123.45, and a missing extra gives 0.
		return getIntent().getLongExtra("totalcash", 0) / 100f;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both requests start after the base setup and their replies may arrive in either order.
		requestBindBankCardInfo();
		loadUserVerifyInfo();
	}

	@Override
	protected void initViews() {
		super.initViews();
		// recordText from the base layout is hidden on this screen.
		recordText.setVisibility(View.GONE);
	}

	@Override
	protected String getSubmitText() {
		return getString(R.string.kk_sure_withdraw);
	}

	@Override
	protected void submitWithdraw() {
		// The amount is scaled back to hundredths, so 50 is sent as 5000.
		HttpTaskManager.getInstance().submit(new CashApplyReq(this, withdrawAmount * 100, new IHttpCallback<RcParser>() {
			@Override
			public void onResult(RcParser parser) throws Exception {
				long resultCode = parser.getResultCode();
				if (parser.isSuccess()) {
					final Intent intent = new Intent(OrderWithdrawCashActivity.this, OrderWithdrawCashResultActivity.class);
					UserBindBankCardInfo bankCardInfo = OrderWithdrawCashActivity.this.bankCardInfo;
					// payRoll 0 selects tailNumber; any other value selects clientTailNumber.
					intent.putExtra("cardnum", bankCardInfo.payRoll == 0 ? bankCardInfo.tailNumber : bankCardInfo.clientTailNumber);
					intent.putExtra("amount", withdrawAmount);
					OrderWithdrawCashActivity.this.startActivity(intent);
					OrderWithdrawCashActivity.this.setResult(Activity.RESULT_OK);
					OrderWithdrawCashActivity.this.finish();
				} else if (resultCode == 60001099 || resultCode == 60001100) {
					showErrorDialog(resultCode, false, 0);
				} else if (resultCode == 60001304) {
					showErrorDialog(resultCode, false, R.string.kk_payee_withdraw_error_illegal);
				} else if (resultCode == 60001303) {
					showErrorDialog(resultCode, false, R.string.kk_error_cash_apply_unbound_bank_card);
				}
			}
		}));

	}

	public void loadUserVerifyInfo() {
		HttpTaskManager.getInstance().submit(new GetUserVerifyInfoReq(this, new IHttpCallback<ObjectValueParser<UserVerifyInfo>>() {
			@Override
			public void onResult(ObjectValueParser<UserVerifyInfo> parser) throws Exception {
				if (parser.isSuccess()) {
					// A failed reply leaves verifyInfo unchanged.
					verifyInfo = parser.getValue();
				}
			}
		}));
	}

	@Override
	protected void updateBankCard(UserBindBankCardInfo bankCardInfo) {
		// Only delegates to the base implementation.
		super.updateBankCard(bankCardInfo);
	}
}
