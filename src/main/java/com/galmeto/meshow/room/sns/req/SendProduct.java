/*
 * Gives a product to another user in a room by calling /liveshop/presentProduct on the
 * HTTP_SERVER_NEW host with count, productId, toUserId and roomId. The reply is read as a
 * ResultInfo. Errors add ErrorFactoryV2's coupon set, and equals and hashCode extend the base
 * task's identity with the gift details.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.ResultInfo;

public class SendProduct extends HttpTaskV2ErrorToast<ObjectValueParser<ResultInfo>> {

	@HttpParam
	private int count;
	@HttpParam
	private long productId;
	@HttpParam
	private long toUserId;
	@HttpParam
	private long roomId;

	public SendProduct(Context context, long roomId, int count, long productId, long toUserId, IHttpCallback<ObjectValueParser<ResultInfo>> httpCallback) {
		super(context, httpCallback);
		this.count = count;
		this.productId = productId;
		this.toUserId = toUserId;
		this.roomId = roomId;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		// Base task equality is checked first; after that count, productId and toUserId must
		// match, and roomId is not compared.
		if (!super.equals(o)) return false;

		SendProduct that = (SendProduct) o;

		if (count != that.count) return false;
		if (productId != that.productId) return false;
		return toUserId == that.toUserId;

	}

	@Override
	public int hashCode() {
		// Mixes in the same three fields that equals compares, folding each long into an int by
		// xoring its high and low halves, so equal requests hash alike.
		int result = super.hashCode();
		result = 31 * result + count;
		result = 31 * result + (int) (productId ^ (productId >>> 32));
		result = 31 * result + (int) (toUserId ^ (toUserId >>> 32));
		return result;
	}

	@Override
	public ObjectValueParser<ResultInfo> createParser() {
		return new ObjectValueParser<ResultInfo>() {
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
		return "/liveshop/presentProduct";
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public int getNormalParamFlags() {
		return 144;
	}

}
