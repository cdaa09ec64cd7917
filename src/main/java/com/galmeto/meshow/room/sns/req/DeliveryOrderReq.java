/*
 * Sends shipping details for an order. The order number, waybill number and courier company are
 * annotated request parameters sent to a fixed path on the HTTP_SERVER_NEW server, and an RcParser
 * reads the reply.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class DeliveryOrderReq extends HttpTaskV2ErrorToast<RcParser> {

	@Override
	public int getNormalParamFlags(){
		// A raw flag value, the same number that DelSubShopInfoReq returns.
		return 144;
	}

	/**
	 * Stores all three strings as given, including null; nothing here checks them.
	 */
	public DeliveryOrderReq(Context context, String orderNo, String waybillNumber, String courierCompany, IHttpCallback<RcParser> iHttpCallback) {
		super(context, iHttpCallback);
		this.orderNo = orderNo;
		this.waybillNumber = waybillNumber;
		this.courierCompany = courierCompany;
	}

	@HttpParam
	private String orderNo;

	@HttpParam
	private String waybillNumber;

	@HttpParam
	private String courierCompany;

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public RcParser createParser() {
		return new RcParser();
	}

	@Override
	protected String getBaseUrl() {
		return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
	}

	@Override
	protected String getPath() {
		return "/liveshop/deliveryOrder";
	}
}
