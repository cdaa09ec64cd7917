/*
 * Receives the QQ wallet's payment response and relays it to QQpayActivity through HttpMessageDump
 * under the name QQPayActivity. handleIntent is called from both onCreate and onNewIntent, so a
 * reused instance still handles a new response. On success it queues an order query by the
 * response's serial number and forwards the parsed result as message 10005903; on failure it
 * forwards the wallet's retMsg as message 10101. On either path the activity finishes at once,
 * without waiting for the query.
 */
package com.galmeto.kkmorepay;

import android.content.Intent;
import android.os.Bundle;

import com.galmeto.http.parser.QueryOrderParser;
import com.galmeto.http.req.QueryOrderReq;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Log;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public class QQpayReturnActivity extends BaseActivity implements IOpenApiListener
{
	
	private static final String TAG = QQpayReturnActivity.class.getSimpleName();

	private String serialNumber;

	IOpenApi returnOpenApi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Uses the same app id string as QQpayActivity.
		returnOpenApi = OpenApiFactory.getInstance(this, "YOUR_QQ_PAY_APP_ID");
		returnOpenApi.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent) 
	{
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the response being handled.
		setIntent(intent);
		returnOpenApi.handleIntent(intent, this);
	}
	
	@Override
	public void onOpenResponse(BaseResponse response)
	{
		// Null and non-pay responses are ignored, and this activity is left open.
		if (null == response) 
		{
			return;
		}
		if (response instanceof PayResponse) 
		{
			PayResponse payResponse = (PayResponse)response;
			String message = " apiName:" + payResponse.apiName + " serialnumber:" + payResponse.serialNumber + " isSucess:"
					+ payResponse.isSuccess() + " retCode:" + payResponse.retCode + " retMsg:" + payResponse.retMsg;
			Log.d(TAG, "onOpenResponse message =" + message);
			if(payResponse.isSuccess()){
			    serialNumber = payResponse.serialNumber;
				// The query callback can run after finish(); it only posts to the message dump and
				// does not touch this activity.
				HttpTaskManager.getInstance().addTask(new QueryOrderReq(payResponse.serialNumber, 39,
						new IHttpCallback<QueryOrderParser>() {
							@Override
							public void onResult(QueryOrderParser obj) throws Exception {
								HttpMessageDump.getInstance().sendAsync("QQPayActivity", 10005903, obj);
							}
						}));
				finish();
			}else{
				HttpMessageDump.getInstance().sendResultTo("QQPayActivity", 10101, (long) -1, payResponse.retMsg);
				finish();
			}
		}
	}
}
