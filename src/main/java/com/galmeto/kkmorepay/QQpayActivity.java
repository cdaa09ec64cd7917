/*
 * Runs a QQ wallet recharge: on creation it asks the server for a prepared PayApi for the chosen
 * amount, signs it with HMAC-SHA1 and hands it to the QQ open-pay API. The outcome does not come
 * back here directly; QQpayReturnActivity gets the wallet's response and, through HttpMessageDump
 * under the name registered in onCreate, posts either the order-query result (type 10005903) or a
 * failure (type 10101) to onResult. handleOrderResult then finishes with RESULT_OK, finishes with
 * -100, or offers one retry query, tracked by dialogStage moving from 119 to 120. serialNumber,
 * saved by startPay, is the key that retry query uses.
 */
package com.galmeto.kkmorepay;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.galmeto.http.parser.QueryOrderParser;
import com.galmeto.http.req.GetQQWalletInfoReq;
import com.galmeto.http.req.QueryOrderReq;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.payment.Payment;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.QQWalletParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

import java.io.Serializable;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class QQpayActivity extends BaseActivity  implements IHttpCallback<Parser>{
	
	private static final String TAG = QQpayActivity.class.getSimpleName();
	/**
	 * Room id from the launching intent, 0 when absent; sent with the wallet-info request and with
	 * the balance message after a successful recharge.
	 */
	private long roomId;
	
	/**
	 * serialNumber is set by startPay from the server's PayApi and reused by the retry query;
	 * dumpId is the registration handle that onDestroy releases.
	 */
	private String serialNumber,dumpId;
	
	IOpenApi openApi;		//qq的api接口
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qqpay_activity);
		// Registers under the name QQPayActivity, which QQpayReturnActivity targets when it sends
		// results, so the registration has to be in place before payment starts.
		dumpId = HttpMessageDump.getInstance().register(this, "QQPayActivity");
		
		((TextView) findViewById(R.id.title_text)).setText(R.string.qqpay_title);
		findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { onBackClick(v); }
		});
		openApi = OpenApiFactory.getInstance(QQpayActivity.this, "YOUR_QQ_PAY_APP_ID");
		roomId = getIntent().getLongExtra("PaymentMethods.roomid", 0);
		// The amount extra defaults to 0 and is multiplied by 100 before sending, so an extra of 6
		// is sent as 600.
		int money = getIntent().getIntExtra("money", 0);
		HttpTaskManager.getInstance().addTask(new GetQQWalletInfoReq(money * 100, roomId, 0, "", "", new IHttpCallback<QQWalletParser>() {

			@Override
			public void onResult(QQWalletParser obj) throws Exception {
				// Only rc 0 with a non-null payApi goes on to payment; two specific codes show
				// their own toast before failing, and any other code fails with no message.
				if (obj.getRc() == 0 && obj.payApi != null) {// 正常返回
					startPay(obj.payApi);
				} else if (obj.getRc() == 30003019L) {
					Util.showToast(R.string.qqpay_error_30003019);
					finishWithFailure();
				} else if (obj.getRc() == 30003020L) {
					Util.showToast(R.string.qqpay_error_30003020);
					finishWithFailure();
				} else {// 其他错误
					finishWithFailure();
				}
			}
		}));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate.
		HttpMessageDump.getInstance().unregister(dumpId);
	}

	private void startPay(PayApi payApi) {
		// If signing throws, the method returns before the wallet is called, and the activity
		// stays open with no payment started.
		try {
			serialNumber = payApi.serialNumber;
			signPayParams(payApi);// 签名
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// executed starts true so that a PayApi failing checkParams is not logged; only a real
		// false from execApi is logged.
		boolean executed = true;
		if (payApi.checkParams()) {
			executed = openApi.execApi(payApi);
		}
		if (executed == false) {
			Log.d(TAG, "execQQApi openApi.execApi return false");
		}
		// The recharge remark is recorded whenever the serial number is non-empty, whether or not
		// execApi succeeded.
		if (!serialNumber.isEmpty()) {
			MeshowUtilActionEvent.insertRechargeOrderRemark(null, CommonSetting.getInstance().getRechargePage() , "90", serialNumber);
		}
	}

	/**
	 * 给payApi签名计算sig值
	 * 
	 * @throws Exception
	 */
	private void signPayParams(PayApi payApi) throws Exception {
		String appid = payApi.appId;// 应用ID
		String bargainorid = payApi.bargainorId;// 商户号
		String nonce = payApi.nonce;// 随机字符串
		String tokenid = payApi.tokenId;// token_id
		// The signed string is the five parameters in alphabetical key order joined by &, with
		// pubAcc left empty, e.g. appId=A&bargainorId=B&nonce=N&pubAcc=&tokenId=T.
		StringBuilder sb = new StringBuilder();
		// The HMAC key is the literal's bytes, including its trailing &.
		byte[] buff = "YOUR_QQ_PAY_APP_KEY&".getBytes("UTF-8");
		SecretKeySpec signingKey = new SecretKeySpec(buff, "HmacSHA1");
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(signingKey);
		sb.append("appId=" + appid);
		sb.append("&");
		sb.append("bargainorId=" + bargainorid);
		sb.append("&");
		sb.append("nonce=" + nonce);
		sb.append("&");
		sb.append("pubAcc=");
		sb.append("&");
		sb.append("tokenId=" + tokenid);
		byte[] rawHmac = mac.doFinal(sb.toString().getBytes("UTF-8"));
		// NO_WRAP keeps the Base64 signature on one line with no newline inside the value.
		String sig = Base64.encodeToString(rawHmac, Base64.NO_WRAP);
		payApi.sig = sig;
		payApi.sigType = "HMAC-SHA1";
	}

	/**
	 * Message type 10005903 carries an AppMsgParser wrapping the QueryOrderParser, 10101 carries
	 * the wallet's error text; other types are ignored.
	 */
	@Override
	public void onResult(Parser object) throws Exception {
		switch (object.getMsgType()) {
			case 10005903:
				QueryOrderParser orderParser = (QueryOrderParser) ((AppMsgParser) object).getObject();
				handleOrderResult(orderParser);
				break;
			case 10101:
				Util.showToastMessage(((AppMsgParser) object).getMessage());
				finishWithFailure();
				break;
		}
	}
	
	/**
	 * Used by each failure path; the back button and the close dialog instead finish without
	 * setting a result.
	 */
	private void finishWithFailure() {
		this.setResult(-100);
		this.finish();
	}

	private void onBackClick(View view) {
		finish();
	}

	private void onDialogClose(KKDialog kkDialog) {
		finish();
	}

	// 119: first order query, 120: query after retry
	private int dialogStage = 119;
	private CustomProgressDialog progressDialog = null;
	
	/**
	 * Stores the new stage before showing the dialog, so the next handleOrderResult call knows a
	 * retry was already offered; the positive button starts the retry query.
	 */
	private void showRetryDialog(int buttonRes, int messageRes, int stage) {
		dialogStage = stage;
		new KKDialog.Builder(QQpayActivity.this).setMessage(messageRes).
				setPositiveButton(buttonRes, dialog -> queryOrderAfterRetry(dialog)).create().show();
	}
	
	/**
	 * With rc 0 the status decides: success stores and broadcasts the new balance and finishes OK,
	 * pending gets one retry at stage 119, anything else fails. rc -91 is treated like pending: a
	 * retry at stage 119, and at stage 120 a dialog whose button only closes the activity.
	 */
	private void handleOrderResult(QueryOrderParser parser) {
		long retCode = parser.getRc();
		if (retCode == 0) {
			
			int goldMode = parser.status;
			long goldNum = parser.money;
			
			if (goldMode == Payment.PAY_STATE_SUCCESS) {
        		long mytotalMoney = CommonSetting.getInstance().getMoney(); 
        		// Example: stored 500 and server 800 stores 800 and sends message 10005030; with
        		// server 300 nothing is stored or sent, but the success toast still shows.
        		if (mytotalMoney < goldNum) {
					CommonSetting.getInstance().setMoney(goldNum);
					HttpMessageDump.getInstance().sendNow(10005030, new Serializable[] { String.valueOf(goldNum), roomId});
				}
            	Util.showToast(R.string.recharge_success);
            	finishOk();
            } else if (goldMode == Payment.PAY_STATE_PENDING && dialogStage == 119){
            	showRetryDialog(R.string.retry_query, R.string.order_pending_message, 120);
            } else {
            	Util.showToast(R.string.recharge_failed);
            	finishWithFailure();
            }
		} else if (retCode == -91L && dialogStage == 119){
			showRetryDialog(R.string.retry_query, R.string.order_pending_message, 120);
		} else if ((retCode == -91L) && dialogStage == 120){
			new KKDialog.Builder(QQpayActivity.this).setMessage(getResources().getString(R.string.order_still_pending)).
        		setPositiveButton(R.string.dialog_close, dialog -> onDialogClose(dialog)).create().show();
		} else {
			Util.showToast(R.string.query_order_failed);
			finishWithFailure();
		}
	}
	
	private void finishOk() {
		setResult(RESULT_OK);
		this.finish();
	}

	/**
	 * 重试查单
	 */
	private void queryOrderAfterRetry(KKDialog kkDialog) {
		// 重新查单
		progressDialog = Util.showProgressDialog(this, null, getResources().getString(R.string.querying_order), false, false);
        // Neither touch nor back cancels the progress dialog, so the user waits for the query
        // callback.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);		
		// Queries by the serialNumber saved in startPay; this result comes straight back to
		// handleOrderResult, not through the message dump.
		HttpTaskManager.getInstance().addTask(new QueryOrderReq(serialNumber, 39
				, new IHttpCallback<QueryOrderParser>() {
				@Override
				public void onResult(QueryOrderParser obj) throws Exception {
					handleQueryOrder(obj);
				}
			}));
	}
	
	private void handleQueryOrder(QueryOrderParser obj) throws Exception{
    	handleOrderResult(obj);
	}
}
