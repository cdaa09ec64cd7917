package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.PlatformBonusBean;

public class GetPlatformBonusList extends HttpTaskV2ErrorToast<ObjectValueParser<PlatformBonusBean>> {

	@HttpParam
	private int count = 5;

	public GetPlatformBonusList(Context context,
			IHttpCallback<ObjectValueParser<PlatformBonusBean>> mCommonCallback) {
		super(context, mCommonCallback);
	}

	@Override
	public ObjectValueParser<PlatformBonusBean> createParser() {
		// The empty anonymous subclass records PlatformBonusBean in its generic superclass
		// signature, so the type stays readable at runtime despite erasure.
		return new ObjectValueParser<PlatformBonusBean>(){};
	}

	@Override
	protected String getBaseUrl() {
		return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
	}

	@Override
	protected String getPath() {
		return "/redEnvelopNew/getPlatformList";
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public int getNormalParamFlags() {
		return 144;
	}
}
