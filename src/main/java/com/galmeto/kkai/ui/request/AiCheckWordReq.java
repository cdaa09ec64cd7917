/*
 * Sends a nickname and a love text to /aiApi/wordCheck with the user id and token flags, and
 * reports the outcome through an RcParser.
 */
package com.galmeto.kkai.ui.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class AiCheckWordReq extends HttpTaskV2ErrorToast<RcParser> {
	@HttpParam
	private String aiNickname;
	@HttpParam
	private String aiLove;

	public AiCheckWordReq(Context mContext, String name, String love, IHttpCallback<RcParser> mSubscriber) {
		super(mContext, mSubscriber);
		this.aiNickname = name;
		this.aiLove = love;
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
		return "/aiApi/wordCheck";
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}
}
