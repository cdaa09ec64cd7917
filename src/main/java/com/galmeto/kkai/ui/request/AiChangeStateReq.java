/*
 * Sends the open value to /aiApi/aiFunctionOpen with the user id and token flags and hands an
 * RcParser result to the callback. The request is marked repeatable.
 */
package com.galmeto.kkai.ui.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class AiChangeStateReq extends HttpTaskV2ErrorToast<RcParser> {
	@HttpParam
	private int open;

	public AiChangeStateReq(Context mContext, int open, IHttpCallback<RcParser> mSubscriber) {
		super(mContext, mSubscriber);
		this.open = open;
	}

	@Override
	public RcParser createParser() {
		return new RcParser();
	}

	@Override
	public int getNormalParamFlags() {
		return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
	}

	@Override
	protected String getPath() {
		return "/aiApi/aiFunctionOpen";
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}
}
