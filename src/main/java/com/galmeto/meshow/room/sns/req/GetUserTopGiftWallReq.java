/*
 * Requests a user's top gift list at /user/gift/userTopGiftList, sending targetUserId as an
 * @HttpParam, and parses the reply into GiftWallInfo with an EHParser.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.EHParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.GiftWallInfo;

public class GetUserTopGiftWallReq extends HttpTaskV2ErrorToast<EHParser<GiftWallInfo>> {

	@HttpParam
	private long targetUserId;

	public GetUserTopGiftWallReq(Context context, long targetUserId, IHttpCallback<EHParser<GiftWallInfo>> callback) {
		super(context, callback);
		this.targetUserId = targetUserId;
	}

	@Override
	public EHParser<GiftWallInfo> createParser() {
		// This is an anonymous subclass, so GiftWallInfo stays visible in the generic superclass
		// signature.
		return new EHParser<GiftWallInfo>() {
		};
	}

	@Override
	protected String getPath() {
		return "/user/gift/userTopGiftList";
	}

	@Override
	public boolean shouldCallback() {
		return true;
	}
}
