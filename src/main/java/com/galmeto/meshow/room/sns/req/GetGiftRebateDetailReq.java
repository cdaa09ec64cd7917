/*
 * Fetches gift rebate details from the URL that HtmlRequestFormer.getGiftRebateDetailUrl gives
 * without arguments, and parses them into GiftRebateInfo through an ObjectValueParser under
 * request type 51140106.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.struct.GiftRebateInfo;

public class GetGiftRebateDetailReq extends HttpTaskWithErrorToast<ObjectValueParser<GiftRebateInfo>> {

	private Context context;

	public GetGiftRebateDetailReq(Context context, IHttpCallback<ObjectValueParser<GiftRebateInfo>> callback) {
		super(context, callback);
		this.context = context;
	}

	@Override
	public ObjectValueParser<GiftRebateInfo> createParser() {
		// This is an anonymous subclass, so GiftRebateInfo stays in its generic superclass
		// signature, where reflection can read it.
		return new ObjectValueParser<GiftRebateInfo>() {
		};
	}

	@Override
	public String getUrl() {
		return HtmlRequestFormer.getGiftRebateDetailUrl();
	}

	@Override
	public int getRequestType() {
		return 51140106;
	}

	@Override
	public boolean shouldCallback() {
		return true;
	}
}
