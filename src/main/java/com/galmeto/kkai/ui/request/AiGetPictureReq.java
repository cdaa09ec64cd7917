/*
 * Looks up a picture by painting key at /aiApi/companionCollection/getPictureByKey with the user
 * id and token flags. The reply is parsed into an AiPictureInfo.
 */
package com.galmeto.kkai.ui.request;

import android.content.Context;

import com.galmeto.kkai.ui.struct.AiPictureInfo;
import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class AiGetPictureReq extends HttpTaskV2ErrorToast<DataValueParser<AiPictureInfo>> {
	/**
	 * Taken as is from the key argument; a null key is stored unchanged.
	 */
	@HttpParam
	private String paintingKey;

	public AiGetPictureReq(Context mContext, String key, IHttpCallback<DataValueParser<AiPictureInfo>> mSubscriber) {
		super(mContext, mSubscriber);
		this.paintingKey = key;
	}

	/**
	 * The trailing braces make an anonymous subclass that keeps AiPictureInfo in its generic
	 * superclass at runtime.
	 */
	@Override
	public DataValueParser<AiPictureInfo> createParser() {
		return new DataValueParser<AiPictureInfo>() {};
	}

	@Override
	public int getNormalParamFlags() {
		return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
	}

	@Override
	protected String getPath() {
		return "/aiApi/companionCollection/getPictureByKey";
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}
}
