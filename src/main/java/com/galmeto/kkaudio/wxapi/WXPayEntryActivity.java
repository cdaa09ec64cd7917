/*
 * Runs a WeChat payment for a recharge. On creation it reads the amount, room, product and pay
 * type from the launching intent, asks the server for a prepared payment request and hands that
 * request to the WeChat SDK. The SDK reports back through onResp, either from the launching intent
 * or later through onNewIntent. A successful payment with a nonzero pay type is reported at once.
 * With pay type zero the activity polls the server balance and reports success only once the
 * stored balance has grown, offering one retry. The progress dialog field is shared by the order
 * and refresh steps and is cleared only through dismissProgressDialog.
 */
package com.galmeto.kkaudio.wxapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galmeto.http.req.GetWeChatInfoReq;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.RefreshMoneyParser;
import com.galmeto.kkcommon.sns.http.parser.WeChatInfoParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.RefreshMoneyReq;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkmorepay.R;
import com.galmeto.struct.PayParams;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.Serializable;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private static final String TAG = WXPayEntryActivity.class.getSimpleName();
	private IWXAPI wxApi;
	private long money; //充值金额
	private long roomId;
	private long xiuBi; //充值秀币数
	private int payType;
	private String orderId; //订单号
	private String goodId;

	private ProgressDialog progressDialog;
	private int dialogState = 119; //119：首次刷新余额失败，可重试  120：再次刷新失败
	private int paymentMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.wx_pay_entry);
		Intent intent = getIntent();
		// paymentMode is not used in the payment itself; it is copied unchanged into the success
		// result.
		paymentMode = intent.getIntExtra("paymentMode", 22);
		roomId = intent.getLongExtra("PaymentMethods.roomid", 0);

		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

		// Passing the launching intent to the SDK lets any callback it carries reach onResp.
		wxApi.handleIntent(intent, this);
		((TextView)findViewById(R.id.title_text)).setText(R.string.wechat_pay_title);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WXPayEntryActivity.this.finish();

			}
		});
		
		money = getIntent().getLongExtra("money", 0);
		xiuBi = getIntent().getLongExtra("xiubi", 0);
		payType = getIntent().getIntExtra("pay_type", 0);
		goodId = getIntent().getStringExtra("good_id");
		
		// Each creation of the activity requests a new order from the server.
		startWeChatPay(money);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog from staying attached to a destroyed window.
		dismissProgressDialog();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent keeps getIntent current when the SDK reuses this instance to
		// deliver the payment result.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.logDoTaskMsgIn(TAG, "wechat requeest!");
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.logDoTaskMsgIn(TAG, "pay result!---resp.errCode" + resp.errCode);
		Log.logVerbose("lzy","onResp");
		// Responses other than pay responses are ignored.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:// 0，支付成功
				// A nonzero pay type skips the balance check and reports success straight away.
				if (payType != 0) {
					returnResult(true);
				} else {
					showProgressDialog(R.string.refreshing_money);
					refreshMoney(roomId);
					Log.logDoTaskMsgIn(TAG, "pay is success，ref money");
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:// -2，用户取消
				Log.logDoTaskMsgIn(TAG, "user cancel");
				// Finishing without setResult leaves the caller with Android's default
				// RESULT_CANCELED.
				this.finish();
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:// -4，认证失败
				Log.logDoTaskMsgIn(TAG, "auth denide error");
				returnResult(false);
				break;
			default:
				Log.logDoTaskMsgIn(TAG, "other error!");
				Util.showToastOnUiThread(getString(R.string.pay_failed));
				returnResult(false);
			}
		}
	}

	/**
	 * Success returns the order id, money, paymentMode and pay_type with RESULT_OK. Failure
	 * returns result code -100 with no data.
	 */
	private void returnResult(boolean success) {
		if (success) {
			Intent intent = new Intent();
			intent.putExtra("order_id", orderId);
			intent.putExtra("money", money);
			intent.putExtra("paymentMode", paymentMode);
			intent.putExtra("pay_type", payType);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else {
			setResult(-100);
			finish();
		}
	}

	/**
	 * Confirm action of the final refresh-failure dialog; it closes the activity.
	 */
	private void finishActivity(KKDialog dialog) {
		WXPayEntryActivity.this.finish();
	}

	/**
	 * With result code 0 and a prepayId, the request is tagged with the user id and sent to
	 * WeChat, and the activity stays open waiting for onResp. Known nonzero codes get their own
	 * toast, and any other code gets the generic order-failed toast. Every failure path ends in
	 * returnResult(false).
	 */
	private void handleWeChatInfo(WeChatInfoParser parser) {
		long code = parser.getResultCode();
		if (code == 0) {
			PayReq payReq = parser.payReq;
			payReq.extData = String.valueOf(CommonSetting.getInstance()
                .getUserId());
			if (payReq.prepayId == null) {
				Util.showToastById(R.string.wechat_order_failed);
				returnResult(false);
			} else {
				wxApi.sendReq(payReq);
				if(!TextUtils.isEmpty(parser.orderId)){
					// An order remark is recorded only when the server returned an order id.
					MeshowUtilActionEvent.insertRechargeOrderRemark(null, CommonSetting.getInstance().getRechargePage(), "90", parser.orderId);
				}
			}
		} else if (code == 5040150) {
			Util.showToastOnMain(getString(R.string.recharge_over_max, String.valueOf(parser.maxAmount)));
			returnResult(false);
		} else if (code == 5040151) {
			Util.showToastOnMain(getString(R.string.recharge_amount_changed));
			returnResult(false);
		}  else if (code == -91) {
			Util.showToastById(R.string.pay_error_code_91);
			returnResult(false);
		} else if (code == 30003019) {
			Util.showToastById(R.string.pay_error_code_30003019);
			returnResult(false);
		} else if (code == 30003020) {
			Util.showToastById(R.string.pay_error_code_30003020);
			returnResult(false);
		} else {
			Util.showToastById(R.string.wechat_order_failed);
			returnResult(false);
		}
	}

	private void showProgressDialog(int msg) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(msg));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	private void startWeChatPay(long price) {
		// When there is no network, the method shows a toast and returns without a dialog or
		// finish, so the activity stays open.
		if (Util.getNetworkType2(this) == 0) {
			Util.showToastById(R.string.network_unavailable);
			return;
		}
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		// Clearing any earlier dialog first means only one progress dialog is ever referenced.
		dismissProgressDialog();
		if (!isFinishing()) {
			showProgressDialog(R.string.loading_order);
		}
		PayParams params = new PayParams();
		params.productId = price;
		params.amount = roomId;
		params.channel = 0;
		params.payToken = goodId;
		// A nonzero pay type is sent in orderId as text, so payType 3 becomes "3".
		if(payType!=0){
			params.orderId = String.valueOf(payType);
		}

		HttpTaskManager.getInstance().submit(new GetWeChatInfoReq(params, new IHttpCallback<WeChatInfoParser>() {
			@Override
			public void onResult(WeChatInfoParser weChatInfoParser) throws Exception {
				weChatInfoParser.getResultCode();
				dismissProgressDialog();
				// The order id is stored before handling so that a later returnResult(true) can
				// include it.
				orderId = weChatInfoParser.orderId;
				handleWeChatInfo(weChatInfoParser);
			}
		}));
	}
	
	private void dismissProgressDialog(){
		if(progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * The parameter shadows the roomId field; callers pass that field.
	 */
	private void refreshMoney(final long roomId) {
		HttpTaskManager.getInstance().submit(new RefreshMoneyReq(new IHttpCallback<RefreshMoneyParser>() {
			@Override
			public void onResult(RefreshMoneyParser refreshMoneyParser) throws Exception {
				handleRefreshMoney(refreshMoneyParser);
			}
		},roomId));
	}

	/**
	 * Success needs a zero result code and a parsable balance above the stored one. For example,
	 * with a stored balance of 500, "800" updates the store to 800 and reports success, while
	 * "500", an empty value or a parse error leaves dialogFlag true.
	 */
	private void handleRefreshMoney(RefreshMoneyParser parser) {
		dismissProgressDialog();
		boolean dialogFlag = true;
		if (parser.getResultCode() == 0) {
			String momeyString = parser.money;
			if (!TextUtils.isEmpty(momeyString)) {
				try {
					long money = Long.parseLong(momeyString);
					if (CommonSetting.getInstance().getMoney() < money) {
						CommonSetting.getInstance().setMoney(money);
						dialogFlag = false;
						if (xiuBi > 0) {
							// The toast shows the formatted xiuBi count followed by the unit and
							// the result text.
							Util.showToastOnUiThread(Util.formatNumber2(xiuBi) + getString(R.string.xiubi_unit) + getString(R.string.recharge_result));
						} else {
							Util.showToastById(R.string.recharge_result);
						}
						returnResult(true);
						// finish() does not stop this method, so the balance message is still sent
						// after the result is set.
						HttpMessageDump.getInstance().sendNow(10005030, new Serializable[]{parser.money, roomId});
					}
				} catch (NumberFormatException e) {
					Log.logError(TAG, e.getMessage());
				}
			}
		}
		// The first failure moves the state to 120 and offers a retry. A second failure shows a
		// dialog whose confirm finishes the activity, and no more retries are offered.
		if (dialogFlag && dialogState == 119) {
			dialogState = 120;
			KKDialog dialog = new KKDialog.Builder(this).setMessage(
				R.string.recharge_result).setPositiveButton(R.string.retry,
				kkDialog -> onRetryRefresh(kkDialog)).create2();
			dialog.show();
		} else if (dialogFlag && dialogState == 120) {
			KKDialog dialog = new KKDialog.Builder(this).setMessage(R.string.refresh_money_failed).setPositiveButton(R.string.confirm,
				kkDialog -> finishActivity(kkDialog)).create2();
			dialog.show();
		}
	}

	private void onRetryRefresh(KKDialog dialog) {
		// The retry queries the balance again without showing the progress dialog.
		refreshMoney(roomId);
	}
}
