/*
 * Fetches a single AI by id from /aiApi/getAiById with the user id and token flags, parsing the
 * data into an AiInfo for the callback.
 */
package com.galmeto.kkai.ui.request;

import android.content.Context;

import com.galmeto.kkai.ui.struct.AiInfo;
import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class AiGetDetailReq extends HttpTaskV2ErrorToast<DataValueParser<AiInfo>> {
	@HttpParam
	private int aiId;

	public AiGetDetailReq(Context mContext, int ai, IHttpCallback<DataValueParser<AiInfo>> mSubscriber) {
		super(mContext, mSubscriber);
		this.aiId = ai;
	}

	/**
	 * The empty anonymous subclass keeps AiInfo as the generic superclass argument at runtime,
	 * which a direct instantiation would erase.
	 */
	@Override
	public DataValueParser<AiInfo> createParser() {
		return new DataValueParser<AiInfo>() {
		};
	}

	@Override
	public int getNormalParamFlags() {
		return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
	}

	@Override
	protected String getPath() {
		return "/aiApi/getAiById";
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}
}
