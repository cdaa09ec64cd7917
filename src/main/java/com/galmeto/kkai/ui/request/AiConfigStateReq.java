/*
 * Fetches the user's AI function info from /aiApi/getUserAiFunctionInfo and parses the reply with
 * AiConfigParser. It sends no fields of its own beyond the user id and token flags.
 */
package com.galmeto.kkai.ui.request;

import android.content.Context;

import com.galmeto.kkai.ui.request.parser.AiConfigParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class AiConfigStateReq extends HttpTaskV2ErrorToast<AiConfigParser> {
	public AiConfigStateReq(Context mContext, IHttpCallback<AiConfigParser> mSubscriber) {
		super(mContext, mSubscriber);
	}

	@Override
	public AiConfigParser createParser() {
		return new AiConfigParser();
	}

	/**
	 * The two flags are combined with bitwise OR, so the request asks for user id and token
	 * together.
	 */
	@Override
	public int getNormalParamFlags() {
		return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
	}

	@Override
	protected String getPath() {
		return "/aiApi/getUserAiFunctionInfo";
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}
}
