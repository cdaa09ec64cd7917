/*
 * POSTs to unLockRoomPosition for one seat in a room, sending position and roomId with the user id
 * and token flags; errors combine the parent's set with the general set.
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

public class SongUnLockSeatReq extends HttpTaskV2ErrorToast<RcParser> {

	@HttpParam
	private int position;

	@HttpParam
	private long roomId;

	/**
	 * Argument order matches the lock request, position then roomId, so a call site can switch
	 * between the two by changing only the class name.
	 */
	public SongUnLockSeatReq(Context context, int position, long roomId, IHttpCallback<RcParser> iHttpCallback) {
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
	public boolean isSingleTask() {
		return true;
	}

	@Override
	protected String getPath() {
		return "/kk-sc-emotional-song-server/emotional/song/unLockRoomPosition";
	}

	@Override
	public RcParser createParser() {
		return new RcParser();
	}

	@Override
	public void configureErrors(HttpTask.ErrorBuilder errorBuilder) {
		// super.configureErrors runs before the general registration, so both sets end up on the
		// one builder.
		super.configureErrors(errorBuilder);
		ErrorFactoryV2.registerGeneralErrors(errorBuilder);
	}
}
