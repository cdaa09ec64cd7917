/*
 * Sends a status and an aiId to /aiApi/statusChange with the user id and token flags and returns
 * an RcParser result to the callback.
 */
package com.galmeto.kkai.ui.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class AiSelectReq extends HttpTaskV2ErrorToast<RcParser> {
	/**
	 * Both values come straight from the constructor, with the ai argument becoming aiId. Neither
	 * is range-checked here, so any int is passed along.
	 */
	@HttpParam
	private int status;
	@HttpParam
	private int aiId;

	public AiSelectReq(Context mContext, int status, int ai, IHttpCallback<RcParser> mSubscriber) {
		super(mContext, mSubscriber);
		this.status = status;
		this.aiId = ai;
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
		return "/aiApi/statusChange";
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}
}
