/*
 * Sends a request to /aiApi/buyCreateAiCount with the user id and token flags. It reads a Long
 * from the reply's "data" key into a SingleValueParser, which is handed to the caller's callback.
 * The request is marked repeatable.
 */
package com.galmeto.kkai.ui.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class AiBuyNumReq extends HttpTaskV2ErrorToast<SingleValueParser<Long>> {
	public AiBuyNumReq(Context mContext, IHttpCallback<SingleValueParser<Long>> mSubscriber) {
		super(mContext, mSubscriber);
	}

	/**
	 * Replaces the base class's silent-code list with codes 0 and 4.
	 */
	@Override
	public long[] getSilentCodes() {
		return new long[]{0L, 4L};
	}

	/**
	 * Each call returns a new anonymous SingleValueParser whose getDataKey points at the "data"
	 * key.
	 */
	@Override
	public SingleValueParser<Long> createParser() {
		return new SingleValueParser<Long>() {
			@Override
			public String getDataKey() {
				return "data";
			}
		};
	}

	@Override
	public int getNormalParamFlags() {
		return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
	}

	@Override
	protected String getPath() {
		return "/aiApi/buyCreateAiCount";
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}
}
