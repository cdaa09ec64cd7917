/*
 * Fetches banner data from /aiApi/banner with the user id and token flags and parses it into an
 * AiRecommendInfo. The request has no fields of its own.
 */
package com.galmeto.kkai.ui.request;

import android.content.Context;

import com.galmeto.kkai.ui.struct.AiRecommendInfo;
import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class AiRecommendReq extends HttpTaskV2ErrorToast<DataValueParser<AiRecommendInfo>> {
	public AiRecommendReq(Context mContext, IHttpCallback<DataValueParser<AiRecommendInfo>> mSubscriber) {
		super(mContext, mSubscriber);
	}

	/**
	 * The anonymous subclass keeps AiRecommendInfo as the generic superclass argument at runtime,
	 * which a direct instantiation would erase.
	 */
	@Override
	public DataValueParser<AiRecommendInfo> createParser() {
		return new DataValueParser<AiRecommendInfo>() {
		};
	}

	@Override
	public int getNormalParamFlags() {
		return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
	}

	@Override
	protected String getPath() {
		return "/aiApi/banner";
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}
}
