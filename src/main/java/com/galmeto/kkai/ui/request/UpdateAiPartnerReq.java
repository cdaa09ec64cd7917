/*
 * Updates an AI partner at /aiApi/updateAiPartner by POST with the user id and token flags. It
 * sends either a nickname or a picture id, depending on which constructor built it.
 */
package com.galmeto.kkai.ui.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class UpdateAiPartnerReq extends HttpTaskV2ErrorToast<RcParser> {
	@HttpParam
	private String nickname;
	/**
	 * A boxed Long, so it stays null when the nickname constructor is used; nickname likewise
	 * stays null under the picture-id constructor.
	 */
	@HttpParam
	private Long aiPictureId;

	/**
	 * Replaces the base silent-code list with 0 and 40001001, the same pair AiSketchReq uses.
	 */
	@Override
	public long[] getSilentCodes() {
		return new long[]{0L, 40001001L};
	}

	public UpdateAiPartnerReq(Context mContext, String nickname, IHttpCallback<RcParser> mSubscriber) {
		super(mContext, mSubscriber);
		this.nickname = nickname;
	}

	public UpdateAiPartnerReq(Context mContext, long aiPictureId, IHttpCallback<RcParser> mSubscriber) {
		super(mContext, mSubscriber);
		this.aiPictureId = aiPictureId;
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
		return "/aiApi/updateAiPartner";
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public String getMethod() {
		return "POST";
	}
}
