/*
 * POSTs to lockRoomPosition for one seat in a room, sending position and roomId with the user id
 * and token flags, and registers the general error set after the parent's errors.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class SongLockSeatReq extends HttpTaskV2ErrorToast<RcParser> {

	/**
	 * position and roomId are public, so any caller can change them after construction.
	 */
	@HttpParam
	public int position;

	@HttpParam
	public long roomId;

	public SongLockSeatReq(Context context, int position, long roomId, IHttpCallback<RcParser> iHttpCallback) {
		super(context, iHttpCallback);
		this.position = position;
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
	protected String getPath() {
		return "/kk-sc-emotional-song-server/emotional/song/lockRoomPosition";
	}

	@Override
	public RcParser createParser() {
		return new RcParser();
	}

	@Override
	public void configureErrors(HttpTask.ErrorBuilder errorBuilder) {
		// The parent's configuration runs first, then the general errors are added to the same
		// builder.
		super.configureErrors(errorBuilder);
		ErrorFactoryV2.registerGeneralErrors(errorBuilder);
	}
}
