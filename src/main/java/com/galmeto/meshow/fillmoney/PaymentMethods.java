/*
 * Hosts the recharge screen: MethodPayUiControl draws the choices and reports back through
 * payCallback, which routes each payment code to a launcher that starts a per-method activity with
 * the room id and amount. Results come back in onActivityResult, where the request code picks the
 * pay mode to record before openPaySuccess or openPayFail runs. Payment configuration is fetched
 * by two chained HTTP requests whose merged result is stored in AppConfig before the UI is
 * refreshed. payUiControl is created in onCreate and the back handlers, onResume and onDestroy use
 * it, so it must exist before any of them run.
 */
package com.galmeto.meshow.fillmoney;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.galmeto.fillmoney.MobileCardPayActivity;
import com.galmeto.fillmoney.newpay.CommonPayActivity;
import com.galmeto.fillmoney.newpay.MethodPayUiControl;
import com.galmeto.fillmoney.newpay.callback.IPayMethodUiCallBack;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.cfg.PaymentConfigs;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.PaymentConfigInfoParser;
import com.galmeto.kkcommon.sns.http.parser.PaymentConfigParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.PaymentConfigInfoReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.PaymentConfigReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.UserFirstRechargeInfoReq;
import com.galmeto.kkcommon.struct.StatusBarConfig;
import com.galmeto.kkcommon.struct.UserFirstRechargeInfo;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkfillmoney.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

public class PaymentMethods extends CommonPayActivity {

	private final static String logTag = PaymentMethods.class.getSimpleName();

	private final String wechatPackage = "com.tencent.mm";
	private final String wechatUrl = "https://weixin.qq.com/m";
	private final String imUrl = "https://im.qq.com";

	/**
	 * Created in onCreate; the callback, the back handlers, onResume and onDestroy dereference it
	 * without a null check.
	 */
	private MethodPayUiControl payUiControl;

	private IPayMethodUiCallBack payCallback = new IPayMethodUiCallBack() {

		@Override
		public void onLoadPaymentConfig() {
			loadPaymentConfig();
		}

		@Override
		public void onPay(int payment, int index, Bundle data) {
			// The bundle is stored in the inherited extras field before dispatch, so it holds the
			// data of the most recent request; codes 2, 22, 4 and 8 pick Alipay, WeChat, mobile
			// card and UnionPay, 29 goes to onPayEvent, which does nothing, and any other code is
			// ignored.
			extras = data;
			switch (payment) {
				case 2:
					payWithAlipay(index);
					break;
				case 22:
					payWithWechat(index);
					break;
				case 4:
					payWithMobileCard(index);
					break;
				case 8:
					payWithUnionPay(index);
					break;
				case 29:
					onPayEvent(index);
					break;
				default:
					break;
			}
		}

		@Override
		public void onOpenUrl(String url) {
			openUrl(url);
		}

		@Override
		public void onBack() {
			// Same test as onBackPressed, but the page event is logged with true as its first
			// flag, and closing records code 98 after the activity's own back handling, whereas
			// onBackPressed passes false and records 97 before it.
			if(payUiControl.shouldInterceptBack()) {
				MeshowUtilActionEvent.insertNormalPage(PaymentMethods.this, "113", "11302");
				MeshowUtilActionEvent.insertPageEvent( PaymentMethods.this, "113", "112", true, true);
			}else {
				PaymentMethods.super.onBackPressed();
				MeshowUtilActionEvent.insertNormalPage(PaymentMethods.this, "112", "98");
			}
		}
	};

	/**
	 * 加载支付配置项，先加载payments，再加载payment-configs
	 */
	private void loadPaymentConfig() {
		// Step one of two: the payments list request, whose parser reaches onPaymentConfigParsed,
		// which issues the second request.
		PaymentConfigReq req = new PaymentConfigReq(this::onPaymentConfigParsed);

		HttpTaskManager.getInstance().addTask(req);
	}

	private void onPaymentConfigParsed(PaymentConfigParser parser) throws Exception {
		if (parser.getErrorCode() == 0L) {
			// The list is captured in the lambda so the second response can be merged with it; a
			// non-zero error code in either step reports failed verification and ends the chain.
			ArrayList payments = parser.payments;
			PaymentConfigInfoReq paymentConfigInfoReq
					= new PaymentConfigInfoReq((t) -> onPaymentConfigInfoParsed(payments, t));
			HttpTaskManager.getInstance().addTask(paymentConfigInfoReq);
		} else {
			payUiControl.handleVerifyResult(false);
		}
	}

	private void openUrl(String url) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		startActivity(intent);
	}

	private void onPaymentConfigInfoParsed(ArrayList payments, PaymentConfigInfoParser parser) throws Exception {
		if (parser.getErrorCode() == 0L) {
			PaymentConfigs paymentConfigs = parser.paymentConfigs;

			//将支付方式列表合并到配置中
			if (payments != null && paymentConfigs != null) {
				paymentConfigs.setPayments(payments);
			}

			// Stored even when paymentConfigs is null, and only after that is the UI told
			// verification passed and refreshed, so the config is in place before refresh runs.
			AppConfig.getInstance().getConfig().setPaymentConfigs(paymentConfigs);

			payUiControl.handleVerifyResult(true);
			payUiControl.refresh();
		} else {
			payUiControl.handleVerifyResult(false);
		}
	}

	private void openUrlFromDialog(String url, KKDialog dialog) {
		openUrl(url);
	}

	public void payWithMobileCard(int index) {
		Intent mobileCardPay = new Intent(this, MobileCardPayActivity.class);
		mobileCardPay.putExtra("PaymentMethods.roomid", roomId);
		// The index goes through unscaled here and in payWithUnionPay, while Alipay and WeChat
		// multiply it by 100 as a long.
		mobileCardPay.putExtra("money", index);
		// Request code 14 is matched in onActivityResult, which on success records pay mode 4 and
		// closes this screen instead of calling openPaySuccess.
		startActivityForResult(mobileCardPay, 14);
	}

	public void payWithUnionPay(int index) {
		try {
			// The activity class is looked up by name; if it is absent the exception is caught and
			// no payment screen opens, as in payWithAlipay and payWithWechat.
			Class<?> cls = Class.forName("com.galmeto.kkmorepay.PaymentUnionPay");
			Intent intent = new Intent(this, cls);
			intent.putExtra("PaymentMethods.roomid", roomId);
			intent.putExtra("money", index);
			startActivityForResult(intent, 13);
		} catch (ClassNotFoundException e) {
		}
	}

	public void payWithAlipay(long index) {
		try {
			Class<?> cls = Class.forName("com.galmeto.fillmoney.AlipayActivity");
			Intent intent = new Intent(this, cls);
			intent.putExtra("PaymentMethods.roomid", roomId);
			// Amount scaled by 100 as a long, e.g. index 30 is sent as 3000; request code 10 maps
			// back to pay mode 2 on success.
			intent.putExtra("money", index * 100l);
			startActivityForResult(intent, 10);
		} catch (ClassNotFoundException e) {
		}
	}

	public void payWithWechat(long index) {
		// Returns before launching when WeChat is missing or too old; checkWechatInstalled has
		// already shown a dialog in that case.
		if (!checkWechatInstalled()) {
			return;
		}
		try {
			Class<?> cls = Class.forName("com.galmeto.kkaudio.wxapi.WXPayEntryActivity");
			Intent intent = new Intent(this, cls);
			intent.putExtra("PaymentMethods.roomid", roomId);
			intent.putExtra("money", index * 100l);
			// Request code 12 maps back to pay mode 22, the same code onPay used to choose WeChat.
			startActivityForResult(intent, 12);
		} catch (ClassNotFoundException e) {
		}
	}

	@Override
	protected void openPaySuccess() {
		// After the shared success handling, first-recharge info is refreshed asynchronously and
		// RESULT_OK is set so the caller sees success when this screen finishes.
		super.openPaySuccess();
		loadFirstRechargeInfo();
		setResult(RESULT_OK);
	}

	public void onPayEvent(int money) {
	}

	@Override
	public StatusBarConfig getStatusBarConfig() {
		return new StatusBarConfig().setTransparent(true).setTargetView(this.findViewById(R.id.title_bar)).setDarkFont(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.logDoTaskMsgIn(logTag, "resultCode=" + requestCode);
		// Only RESULT_OK dispatches on the request code; RESULT_CANCELED is ignored and any other
		// result code triggers openPayFail.
		if (resultCode == RESULT_OK) {
			// Each pay request code records its pay mode before success handling: 10 stores 2, 11
			// stores 43, 12 stores 22, 13 stores 8 and 17 stores 39.
			switch (requestCode) {
				case 10: {
					CommonSetting.getInstance().setPayMode(2);
					openPaySuccess();
				}
				break;
				case 11: {
					CommonSetting.getInstance().setPayMode(43);
					openPaySuccess();
				}
				break;
				case 12: {
					CommonSetting.getInstance().setPayMode(22);
					openPaySuccess();
				}
				break;
				case 13: {
					CommonSetting.getInstance().setPayMode(8);
					openPaySuccess();
				}
				break;
				case 14: {
					CommonSetting.getInstance().setPayMode(4);
					super.onBackPressed();
				}
				break;
				case 101:
				case 102: {
					// 101 and 102 return a chosen amount rather than a payment; the extra is cast
					// to Integer and unboxed, so data must be non-null and carry "money".
					int money = (Integer) data.getSerializableExtra("money");
					payUiControl.selectChargeValue(money);
				} break;
				case 17: {
					CommonSetting.getInstance().setPayMode(39);
					openPaySuccess();
				} break;
				case 18: {
					// 18 closes the screen without recording a pay mode.
					super.onBackPressed();
					break;
				}
				default:
					break;
			}
		} else if (resultCode != RESULT_CANCELED) {
			openPayFail();
		}
	}

	@Override
	public void onBackPressed() {
		if(payUiControl.shouldInterceptBack()) {
			MeshowUtilActionEvent.insertNormalPage(PaymentMethods.this, "113", "11302");
			MeshowUtilActionEvent.insertPageEvent( PaymentMethods.this, "113", "112", false, true);
		}else {
			MeshowUtilActionEvent.insertNormalPage(PaymentMethods.this, "112", "97");
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_payment_methods);
		// firstPayment comes from the superclass; the root view and payCallback tie the UI control
		// to this activity.
		payUiControl = new MethodPayUiControl(this, firstPayment, findViewById(R.id.payment_root), payCallback);

		// An amount from the launching intent is preselected only when opened for a room (roomId >
		// 0) and the amount is positive, e.g. money 0 leaves nothing selected.
		if (roomId > 0) {
            Intent intent = getIntent();
            int money = intent.getIntExtra("money", 0);
            if (money > 0) {
				payUiControl.selectChargeValue(money);
            }
        }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		payUiControl.removeLayoutListener();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the new extras; onCreate does
		// not run again, so its amount preselection is not applied to it.
		setIntent(intent);
	}

	@Override
	public void onResume(){
		super.onResume();
		// Verification status is requested on every resume, including on return from a payment
		// activity.
		payUiControl.requestVerifyStatus(this);
		MeshowUtilActionEvent.insertNormalPage(this, "112", "99");
	}

	private void loadFirstRechargeInfo() {
        UserFirstRechargeInfoReq userFirstRechargeInfoReq = new UserFirstRechargeInfoReq(new IHttpCallback<ObjectValueParser<UserFirstRechargeInfo>>() {
            @Override
            public void onResult(ObjectValueParser<UserFirstRechargeInfo> t) throws Exception {
                UserFirstRechargeInfo userFirstRechargeInfo = t.getValue();
                if (userFirstRechargeInfo != null) {
                    // amount is stored as the first-recharge package id and bonusCoins as the
                    // status; a null value leaves both settings unchanged.
                    int firstRechargePackageId = userFirstRechargeInfo.amount;
                    int firstRechargeStatus = userFirstRechargeInfo.bonusCoins;
                    CommonSetting.getInstance().setFirstRechargePackageId(firstRechargePackageId);
                    CommonSetting.getInstance().setFirstRechargeStatus(firstRechargeStatus);
                }
            }
        });

        HttpTaskManager.getInstance().addTask(userFirstRechargeInfoReq);
    }

	private void showWechatDialog(Context mContext, int msgRes, int title,int okBtn,int cancel,String url) {
		// Pressing the positive button opens url through openUrlFromDialog with an ACTION_VIEW
		// intent.
		new KKDialog.Builder(mContext).setTitle(title).setMessage(msgRes).setPositiveButton(okBtn, (dialog) -> {
			openUrlFromDialog(url,dialog);
		}).create().show();
	}

	/**
	 * 判断微信是否可支持支付
	 * @return
	 */
	public boolean checkWechatInstalled(){

		PackageInfo packageInfo = null;
		try{
			// A missing package throws and is caught, leaving packageInfo null, which leads to the
			// not-installed dialog below.
			packageInfo = getPackageManager().getPackageInfo(wechatPackage,0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if(packageInfo == null){
			showWechatDialog(this, R.string.kk_wechat_not_installed, R.string.kk_wechat_dialog_title, R.string.kk_wechat_download, R.string.kk_wechat_cancel, wechatUrl);
			return false;
		}
		IWXAPI wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

		// The supported API level is compared with a fixed minimum; below it the version dialog is
		// shown with the same download link and false is returned.
		int wxSdkVersion = wxapi.getWXAppSupportAPI();
		//微信当前版本是否支持app支付
		boolean bIsWXAppSupportApiPay = wxSdkVersion >= 570425345;
		if(!bIsWXAppSupportApiPay){
			showWechatDialog(this, R.string.kk_wechat_version_not_supported, R.string.kk_wechat_dialog_title, R.string.kk_wechat_download, R.string.kk_wechat_cancel,wechatUrl);
			return false;
		}
		return true;
	}
}
