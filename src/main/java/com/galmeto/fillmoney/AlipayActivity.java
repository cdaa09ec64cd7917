/*
 * Drives one Alipay payment as a screen. onCreate reads the amount, room, payment mode and pay
 * type from the launching intent and calls requestPayInfo. The server reply goes to handlePayInfo,
 * which on code 0 passes the signed data to MobileSecurePayer along with the handler and message
 * code 1. MyHandler receives the payer's result map on the main thread. A 9000 status either
 * reports success at once or, when payType is 0, first refreshes the balance through refreshMoney
 * and handleRefreshMoney. The progressDialog field is shared by these steps, so each step
 * dismisses it before showing another.
 */
package com.galmeto.fillmoney;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galmeto.http.req.GetPayInfoReq;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.AlipayInfoParser;
import com.galmeto.kkcommon.sns.http.parser.RefreshMoneyParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.RefreshMoneyReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.UserFirstRechargeInfoReq;
import com.galmeto.kkcommon.struct.UserFirstRechargeInfo;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.kkfillmoney.R;
import com.galmeto.struct.PayParams;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Map;

public class AlipayActivity extends BaseActivity {
	final static String TAG = AlipayActivity.class.getSimpleName();
    private CustomProgressDialog progressDialog = null;
    private long money, roomId, xiubi;
	private String orderId, goodId; 
    private int paymentMode, payType;
	/**
	 * Starts at 119 and becomes 120 when the first failed balance refresh shows the retry dialog,
	 * so a second failure shows the final failure dialog instead of another retry.
	 */
	private int dialogStep = 119;
	/**
	 * Holds the activity weakly, so a payer callback that arrives after the activity is collected
	 * is dropped instead of keeping it alive.
	 */
	private MyHandler handler = new MyHandler(this);

	/**
	 * The caller receives order_id, money and pay_type only on success. Failure reports result
	 * code -100 with no data, and both paths close the screen.
	 */
	private void setPayResult(final boolean success){
		if(success){
			Intent intent = new Intent();
			intent.putExtra("order_id", orderId);
			intent.putExtra("money", money);
			intent.putExtra("pay_type", payType);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else {
			setResult(-100);
			finish();
		}
	}
	
	private void onCloseClick(View v) {
		finish();
	}

	private void onDialogDismiss(KKDialog dialog) {
		finish();
	}

	private void refreshMoney(long roomId) {
		HttpTaskManager.getInstance().submit(
		new RefreshMoneyReq(new IHttpCallback<RefreshMoneyParser>(){
			@Override
			public void onResult(RefreshMoneyParser parser) throws Exception {
				handleRefreshMoney(parser);
		    }}, roomId));
	}

    private void retryRefreshMoney(KKDialog dialog) {
        refreshMoney(this.roomId);
    }

    /**
     * Runs on the pay-info reply from requestPayInfo. Code 0 starts the payer, and the two login
     * codes show the invalid-login dialog without finishing. Each other code shows its matching
     * toast and reports failure.
     */
    private void handlePayInfo(PayParams payParams, AlipayInfoParser parser) throws Exception {
		dismissProgressDialog();
		long code = parser.getResultCode();
		if (code == 30001005L || code == 30001007L) {//   重新登录
			if(!isFinishing()){
				Util.showLoginInvalidDialog(
					getString(R.string.kk_error_invalid_pwd),
					getString(R.string.kk_error_invalid_user),
					false);
			}
		}else if (code == 0) {//正常
			try {//发起支付请求
				MobileSecurePayer msp = new MobileSecurePayer();
				// Only paymentMode 2, which is the intent default, starts a payment here; any
				// other mode still records the order remark below.
				if (payParams.payType == 2) {//这里只处理支付宝支付
					// 中国联通渠道特殊处理
					if (Util.isChinaUnicomChannel()) {
						boolean bRet = msp.payForUnicom(parser.signData,
								handler,
								1,
								AlipayActivity.this);
						if(bRet){
							dismissProgressDialog();
						}
					} else {
						msp.pay(parser.signData,
								handler,
								1,
								AlipayActivity.this);
					}
				}
				orderId = parser.orderId;
			} catch (Exception ex) {
				// A throw while starting the payer fails the payment, but the order remark below
				// is still recorded because it sits outside the try.
				Util.showLegacyToastRes(this, R.string.kk_pay_failed);
				setPayResult(false);
			}
			// 记录参数给后台
			if (!TextUtils.isEmpty(parser.signData)) {
				// signData 中含有 out_trade_no="<20 位订单号>"
				String out_tradeNo = "out_trade_no=\"";
				int orderNoIndex = parser.signData.indexOf(out_tradeNo);
				// Requires at least 21 characters after the opening quote. For example, with the
				// marker at index 10 and the 14-character prefix, the substring is characters 24
				// to 43, and signData must be longer than 44.
				if (orderNoIndex >= 0 && parser.signData.length() > orderNoIndex + out_tradeNo.length() + 20) {
					String orderNo = parser.signData.substring(orderNoIndex + out_tradeNo.length(), orderNoIndex + out_tradeNo.length() + 20);
					MeshowUtilActionEvent.insertRechargeOrderRemark(null, CommonSetting.getInstance().getRechargePage(), "90", orderNo);
				}
			}else {
				// Without signData, the order id taken from the reply is recorded instead.
				MeshowUtilActionEvent.insertRechargeOrderRemark(null, CommonSetting.getInstance().getRechargePage(), "90", orderId);
			}
		} else if (code == 5040150L) {
			// The reply's maxAmount fills in the count-limit message.
			Util.showToastOnMain(getString(R.string.kk_recharge_count_limit, String.valueOf(parser.maxAmount)));
		    setPayResult(false);		
		} else if (code == 5040151L) {
			Util.showToastOnMain(getString(R.string.kk_recharge_money_limit));
		    setPayResult(false);
		}  else if (code == -103) {
            Util.showToastById(R.string.kk_order_package_changed);
            setPayResult(false);
		}else if (code == 30003019L) {
			Util.showToastById(R.string.kk_pay_over_limit);
			setPayResult(false);
		} else if (code == 30003020L) {
		    Util.showToastById(R.string.kk_business_stopped);
			setPayResult(false);
		} else if(code == 30003033L){
			Util.showToastById(R.string.kk_account_not_exist);
			setPayResult(false);
		} else if (code == 30001008) {
			Util.showToastById(R.string.kk_pay_denied);
			setPayResult(false);
		} else if (code == 20001008){
			Util.showToastById(R.string.kk_pay_invalid_request);
			setPayResult(false);
		} else {//服务器异常
		    Util.showToastById(R.string.kk_server_error);
			setPayResult(false);
		}
	}

	private static class MyHandler extends Handler {
		private WeakReference<AlipayActivity> activityRef;

		public MyHandler(AlipayActivity activity) {
			activityRef = new WeakReference<AlipayActivity>(activity);
		}

		/**
		 * Overrides dispatchMessage rather than handleMessage, so msg.obj is read as the payer's
		 * result map before msg.what is checked. Any exception thrown while building or handling
		 * the PayResult is printed and swallowed.
		 */
		@Override
		public void dispatchMessage(Message msg) {
			final AlipayActivity activity = activityRef.get();
			if(activity == null){
				return ;
			}

			try {
				PayResult result = new PayResult((Map<String, String>) msg.obj);

				Log.logError(TAG, result.toString());

				switch (msg.what) {
					default:
						break;
					// 1 is the code handlePayInfo passes to the payer, so this case carries the
					// payment result.
					case 1: {
						activity.dismissProgressDialog();
						try {
							// resultStatus 为“9000”代表支付成功
							result.getResult();
							String resultStatus = result.getResultStatus();
							if (TextUtils.equals(resultStatus, "9000")) {

								// Pay type 0 keeps the screen open with a refreshing dialog until
								// handleRefreshMoney sees the new balance. Other pay types report
								// success immediately.
								if (activity.payType == 0) {//支付宝刷新，先刷新，成功后结束页面
									if(!activity.isFinishing()) {
										activity.progressDialog = Util.showProgressDialog(activity, null, activity.getString(R.string.kk_refreshing_money), false, true);
										((AlipayActivity) activity).progressDialog.setCanceledOnTouchOutside(false);
									}
									activity.refreshMoney(activity.roomId);
								} else {
									activity.setPayResult(true);
								}
							} else {
								// 6002 is the fallback when resultStatus is not a number, so an
								// unparsable status lands in the generic failure branch.
								int errorCode = 6002;
								try{
									errorCode = Integer.valueOf(resultStatus);
								}catch(NumberFormatException ex){
									ex.printStackTrace();
								}
								Log.logDoTaskMsgIn(TAG, "errorCode=" + errorCode);
								// Statuses 6000 and 6001 finish without setting a result, so the
								// caller gets the default RESULT_CANCELED. Every other status
								// reports -100.
								if (errorCode == 6000) {
									Util.showToastById(R.string.kk_pay_not_completed);
									activity.finish();
								} else if (errorCode == 6001) {
									activity.finish();
								} else if (errorCode != 6001) {
									Util.showToastById(R.string.kk_pay_failed);
									Log.logError(TAG, "errorCode=" + errorCode);
									activity.setPayResult(false);
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
							Util.showToastOnUiThread(result.toString());
							activity.setPayResult(false);
						}

						break;
					}
				}
				super.dispatchMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * Accepts the refresh only when the reply has code 0, a parseable money value and a balance
     * strictly above the stored one. For example, a stored 500 and a reply of 500 count as a
     * failure, since the credited coins have not shown up yet.
     */
    void handleRefreshMoney(RefreshMoneyParser parser) {
    	dismissProgressDialog();
    	long code = parser.getResultCode();
        boolean bFail = false;
    	if (code == 30001005L || code == 30001007L) {//重新登录
    		if(!isFinishing()){
    			Util.showLoginInvalidDialog(
    				getString(R.string.kk_error_invalid_pwd),
					getString(R.string.kk_error_invalid_user),
    				false);
    		}
    	}else {
			if(code == 0 && !TextUtils.isEmpty(parser.money)) {
				try {
					long money = Long.parseLong(parser.money);
					long oldMoney = CommonSetting.getInstance().getMoney();
					if (oldMoney < money) {
						CommonSetting.getInstance().setMoney(money);
						// xiubi from the intent, when positive, is formatted and put in front of
						// the success toast.
						if (this.xiubi > 0)
							Util.showToastOnUiThread(Util.formatNumber2(this.xiubi) + getString(R.string.kk_money_unit) + getString(R.string.kk_recharge_success));
						else
							Util.showToastById(R.string.kk_recharge_success);

						try {
							//仅在余额变更时调用
							queryFirstRechargeInfo();
							setPayResult(true);

							// Sends the new balance string and the room id under message 10005030
							// after the result has already been set.
							HttpMessageDump.getInstance().sendNow(10005030, new Serializable[]{parser.money, this.roomId});
						} catch (NumberFormatException ex) {
							Log.logError(TAG, ex.getMessage());
						}
					} else {
                        bFail = true;
					}

				} catch (NumberFormatException ex) {
                    bFail = true;
					Log.logError(TAG, ex.getMessage());
				}
			} else {
                bFail = true;
			}

            // The retry button calls refreshMoney again with the same room id, and that reply
            // comes back here with dialogStep already at 120.
            if (bFail && dialogStep == 119) {
                dialogStep = 120;
                new KKDialog.Builder(this)
                        .setMessage(R.string.kk_recharge_success)
                        .setPositiveButton(R.string.kk_refresh,
                                (dialog) -> retryRefreshMoney(dialog))
                        .create().show();
            } else if (bFail && dialogStep == 120){
                // After a second failure, dismissing this dialog finishes the screen without
                // setting a result.
                Util.showDialogByResId(this, R.string.kk_refresh_money_failed, (dialog -> onDialogDismiss(dialog)));
            }

    	}
    }

    /**
     * Submits the request without waiting for it. The reply stores the first-recharge package and
     * status in CommonSetting, and a null value leaves both unchanged.
     */
    private void queryFirstRechargeInfo() {
		HttpTaskManager.getInstance().submit(
				new UserFirstRechargeInfoReq(parser -> {
					UserFirstRechargeInfo info =  parser.getValue();
					if (info != null) {
						int packageId = info.amount;
						int rechargeStatus = info.bonusCoins;
						CommonSetting.getInstance().setFirstRechargePackageId(packageId);
						CommonSetting.getInstance().setFirstRechargeStatus(rechargeStatus);
					}
				}));
	}

	/**
	 * The loading dialog cannot be cancelled, because handlePayInfo dismisses it when the reply
	 * arrives. The orderId field carries payType only when payType is non-zero.
	 */
	private void requestPayInfo(long amount) {
		dismissProgressDialog();
    	if(!isFinishing()){
			progressDialog = Util.showProgressDialog(this, null, getString(R.string.kk_loading), false, true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
    	}

        PayParams params = new PayParams();
        params.payType = this.paymentMode;
        params.productId = amount;
        params.amount = roomId;
        params.payToken = this.goodId;
        if (payType != 0)
        	params.orderId = String.valueOf(payType);

		HttpTaskManager.getInstance().submit(new GetPayInfoReq(params,
				parser -> {
					handlePayInfo(params, parser);
				}));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_alipay_activity);
        Intent intent = getIntent();
        // When the extras are absent, paymentMode defaults to 2 and payType to 0, which select the
        // payer branch and the refresh-first success path.
        paymentMode = intent.getIntExtra("paymentMode", 2);
        roomId = intent.getLongExtra("PaymentMethods.roomid", 0);
        money = intent.getLongExtra("money", 0);
        xiubi = intent.getLongExtra("xiubi", 0);
        payType = intent.getIntExtra("pay_type", 0);
        goodId = intent.getStringExtra("good_id");

		requestPayInfo(this.money);

		TextView title = findViewById(R.id.kk_title_text);
		title.setText(R.string.kk_alipay_title);

		findViewById(R.id.left_bt).setOnClickListener(v -> onCloseClick(v));

    }

    @Override
	protected void onDestroy() {
    	super.onDestroy();
		// Drops pending payer results so none of them reaches a destroyed activity.
		if(handler != null){
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Nulls the field after dismissing, so repeated calls do nothing. A dismiss that throws is
	 * printed and ignored.
	 */
	void dismissProgressDialog() {
		try{
			if(progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Asks payHelper for an update URL for version 1.0.0, then shows the update dialog or a
	 * failure toast. Looper.prepare gives this worker thread a message queue for the UI call, and
	 * Looper.loop then blocks the thread. payHelper and activity must be set before start.
	 */
	static class PluginDownloadCheckThread extends Thread{
		MobileSecurePayHelper payHelper;
		AlipayActivity activity;
		@Override
		public void run()  {
			String url = payHelper.getUpdateUrl("1.0.0");
			if (url != null) {
				Looper.prepare();//在线程中弹出dialog时需要
				payHelper.showUpdateDialog(activity, url, false);
				Looper.loop();
			} else {
				Looper.prepare();
				Util.showToastById(R.string.kk_get_update_failed);
				Looper.loop();
			}
		}
	}

	/**
	 * Follows the same pattern, keyed on the installed packageInfo version. An empty URL only
	 * logs, and the thread ends without preparing a looper.
	 */
	static class PluginUpdateCheckThread extends Thread{
		MobileSecurePayHelper payHelper;
		AlipayActivity activity;
		PackageInfo packageInfo;
		@Override
		public void run()  {
			String url = payHelper.getUpdateUrl(packageInfo.versionName);
			if(!TextUtils.isEmpty(url)){
				Looper.prepare();//在线程中弹出dialog时需要
				payHelper.showUpdateDialog(activity, url, true);
				Looper.loop();
			} else{
				Log.logDoTaskMsgIn(AlipayActivity.TAG, "is new version");
			}
		}
	}
}
