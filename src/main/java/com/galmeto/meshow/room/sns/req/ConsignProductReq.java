/*
 * Sends a product-consignment call for one productId to a fixed path on the HTTP_SERVER_NEW
 * server, asking for the USER_ID normal parameter, and reads the reply with an RcParser.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * 商品托管
 */
public class ConsignProductReq extends HttpTaskV2ErrorToast<RcParser> {

	@Override
	public int getNormalParamFlags(){
		// Requests only USER_ID, unlike the coupon tasks here, which OR in TOKEN as well.
		return HttpTaskV2.NormalParam.USER_ID;
	}

	public ConsignProductReq(Context context, long productId, IHttpCallback<RcParser> iHttpCallback) {
		super(context, iHttpCallback);
		this.productId = productId;
	}

	/**
	 * Public as well as annotated, so callers can also set it after construction.
	 */
	@HttpParam
	public long productId;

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
		return "/liveshop/productManage/consignProduct";
	}
}
