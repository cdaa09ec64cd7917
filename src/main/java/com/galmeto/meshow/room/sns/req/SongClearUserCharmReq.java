/*
 * POSTs to the clearUserCharm endpoint for one target user in a room, sending targetUserId and
 * roomId with the user id and token flags, and parses the reply with an RcParser.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class SongClearUserCharmReq extends HttpTaskV2ErrorToast<RcParser> {
	@HttpParam
	private long targetUserId;

	@HttpParam
	private long roomId;

	/**
	 * The callback comes before the ids here, unlike most requests in this package, and targetId
	 * is stored into the field named targetUserId.
	 */
	public SongClearUserCharmReq(Context context, IHttpCallback<RcParser> iHttpCallback, long targetId, long roomId) {
		super(context, iHttpCallback);
		targetUserId = targetId;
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
		return "/kk-sc-emotional-song-server/emotional/song/clearUserCharm";
	}

	@Override
	public RcParser createParser() {
		return new RcParser();
	}
}
