/*
 * Requests the user's AI partner list from /aiApi/getAiPartner, sending only the user id and token
 * flags, and parses the reply as a list of AiInfo.
 */
package com.galmeto.kkai.ui.request;

import android.content.Context;

import com.galmeto.kkai.ui.struct.AiInfo;
import com.galmeto.kkcommon.sns.http.parser.DataListParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class AiGetListReq extends HttpTaskV2ErrorToast<DataListParser<AiInfo>> {
	public AiGetListReq(Context mContext, IHttpCallback<DataListParser<AiInfo>> mSubscriber) {
		super(mContext, mSubscriber);
	}

	/**
	 * The anonymous subclass lets AiInfo stay visible as the generic superclass argument at
	 * runtime, which a direct instantiation would erase.
	 */
	@Override
	public DataListParser<AiInfo> createParser() {
		return new DataListParser<AiInfo>() {
		};
	}

	@Override
	public int getNormalParamFlags() {
		return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
	}

	@Override
	protected String getPath() {
		return "/aiApi/getAiPartner";
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}
}
