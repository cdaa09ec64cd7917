/*
 * Sends one aiId to /aiApi/delete with the user id and token flags and returns an RcParser result.
 * The int constructor argument ai is stored as aiId.
 */
package com.galmeto.kkai.ui.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class AiDeleteReq extends HttpTaskV2ErrorToast<RcParser> {
	@HttpParam
	private int aiId;

	public AiDeleteReq(Context mContext, int ai, IHttpCallback<RcParser> mSubscriber) {
		super(mContext, mSubscriber);
		this.aiId = ai;
	}

	/**
	 * Each call returns a new RcParser, so no parser object is shared between calls.
	 */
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
		return "/aiApi/delete";
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}
}
