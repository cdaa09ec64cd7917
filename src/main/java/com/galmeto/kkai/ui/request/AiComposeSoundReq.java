/*
 * Builds a compact JSON description of the chosen voices and sends it to /aiApi/voicePreview with
 * the user id and token flags. The reply is parsed into an AiComposeInfo for the callback.
 */
package com.galmeto.kkai.ui.request;

import android.content.Context;

import com.galmeto.kkai.ui.struct.AiComposeInfo;
import com.galmeto.kkai.ui.struct.AiVoiceInfo;
import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.GsonUtil;

import java.util.ArrayList;

public class AiComposeSoundReq extends HttpTaskV2ErrorToast<DataValueParser<AiComposeInfo>> {
	/**
	 * Stays null when the constructor gets a null or empty list.
	 */
	@HttpParam
	private String voiceDetail;

	public AiComposeSoundReq(Context mContext, ArrayList<AiVoiceInfo> list, IHttpCallback<DataValueParser<AiComposeInfo>> mSubscriber) {
		super(mContext, mSubscriber);

		// Only id and weight are copied into fresh AiVoiceInfo objects, so the caller's list and
		// objects are left unchanged and no other field of theirs is serialized. Two voices give a
		// JSON array of two entries.
		if (list != null && list.size() > 0) {
			ArrayList<AiVoiceInfo> listData = new ArrayList<>();

			for (AiVoiceInfo voiceInfo : list) {
				AiVoiceInfo data = new AiVoiceInfo();
				data.id = voiceInfo.id;
				data.weight = voiceInfo.weight;

				listData.add(data);
			}

			voiceDetail = GsonUtil.toJson(listData);
		}
	}

	/**
	 * The empty anonymous subclass keeps AiComposeInfo as its generic superclass argument at
	 * runtime, which new DataValueParser<AiComposeInfo>() alone would not.
	 */
	@Override
	public DataValueParser<AiComposeInfo> createParser() {
		return new DataValueParser<AiComposeInfo>() {
		};
	}

	@Override
	public int getNormalParamFlags() {
		return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
	}

	@Override
	protected String getPath() {
		return "/aiApi/voicePreview";
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}
}
