/*
 * POSTs to rejectedUserUp with a targetUserId and roomId plus the user id and token flags, parsing
 * the reply with an RcParser.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class SongSeatRejectedUserUpReq extends HttpTaskV2ErrorToast<RcParser> {
	@HttpParam
	private long targetUserId;

	@HttpParam
	private long roomId;

	/**
	 * Like the clear-charm request, it takes the callback before the two ids; swapping
	 * targetUserId and roomId at a call site still compiles, since both are long.
	 */
	public SongSeatRejectedUserUpReq(Context context, IHttpCallback<RcParser> iHttpCallback, long targetUserId, long roomId) {
		super(context, iHttpCallback);
		this.targetUserId = targetUserId;
		this.roomId = roomId;
	}

	@Override
	public int getNormalParamFlags() {
		return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
	}

	@Override
	public String getMethod() {
		return "POST";
	}

	@Override
	public boolean isSingleTask() {
		return true;
	}

	@Override
	protected String getPath() {
		return "/kk-sc-emotional-song-server/emotional/song/rejectedUserUp";
	}

	@Override
	public RcParser createParser() {
		return new RcParser();
	}
}
