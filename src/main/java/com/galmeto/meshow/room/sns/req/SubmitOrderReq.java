/*
 * Submits a live-shop order for one product from a seller, with a count, a delivery address and a
 * coupon code, and hands back the order number from the reply. The constructor fills the fields,
 * and createParser reads the "orderNo" entry as a String. configureErrors adds the shared coupon
 * error mappings after the base ones.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * 提交订单
 * 
 */
public class SubmitOrderReq extends HttpTaskV2ErrorToast<SingleValueParser<String>> {

	@HttpParam
	private long sellerId;
	@HttpParam
	private long productId;
	@HttpParam
	private int count;
	@HttpParam
	private long addressId;
	@HttpParam
	private String couponCode;
	@HttpParam
	private int orderChannel;
	
	public SubmitOrderReq(Context context, long sellerId, long productId, int count, long addressId, String couponCode, IHttpCallback<SingleValueParser<String>> callback) {
		super(context, callback);
		this.sellerId = sellerId;
		this.productId = productId;
		this.count = count;
		this.addressId = addressId;
		this.couponCode = couponCode;
		// orderChannel is not a constructor argument, so every order built here is sent with
		// channel 1.
		orderChannel = 1;
	}

	@Override
	public SingleValueParser<String> createParser() {
		return new SingleValueParser<String>() {
			@Override
			public String getDataKey() {
				return "orderNo";
			}
		};
	}

	@Override
	protected String getBaseUrl() {
		return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
	}

	@Override
	public void configureErrors(HttpTask.ErrorBuilder builder) {
		super.configureErrors(builder);
		ErrorFactoryV2.registerCouponErrors(builder);
	}
	
	@Override
	protected String getPath() {
		return "/liveshop/submitOrder";
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	/**
	 * Returns the literal 144 rather than a combination of named NormalParam flags like most of
	 * the neighbouring requests.
	 */
	@Override
	public int getNormalParamFlags() {
		return 144;
	}
}
