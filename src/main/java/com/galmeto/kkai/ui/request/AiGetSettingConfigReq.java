/*
 * Loads the AI parameter configuration from /aiApi/getAiParamConfig and parses it into an
 * AiSettingConfigInfo. The request has no fields of its own.
 */
package com.galmeto.kkai.ui.request;

import android.content.Context;

import com.galmeto.kkai.ui.struct.AiSettingConfigInfo;
import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class AiGetSettingConfigReq extends HttpTaskV2ErrorToast<DataValueParser<AiSettingConfigInfo>> {
	public AiGetSettingConfigReq(Context mContext, IHttpCallback<DataValueParser<AiSettingConfigInfo>> mSubscriber) {
		super(mContext, mSubscriber);
	}

	@Override
	public DataValueParser<AiSettingConfigInfo> createParser() {
		return new DataValueParser<AiSettingConfigInfo>() {
		};
	}


	/**
	 * Unlike the sibling requests, this class has no getNormalParamFlags override, so the base
	 * class default decides which common parameters are added.
	 */
	@Override
	protected String getPath() {
		return "/aiApi/getAiParamConfig";
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}
}
