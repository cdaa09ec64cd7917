/*
 * POSTs to the inviteUp endpoint for one invitee, room and seat position, sending inviteeUserId,
 * roomId and position with the user id and token flags. Result codes 0, 1031 and 1032 are returned
 * by getSilentCodes, and the general error set is registered after the parent's errors.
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

public class SongInviteUpReq extends HttpTaskV2ErrorToast<RcParser> {

	@HttpParam
	private long inviteeUserId;

	@HttpParam
	private long roomId;

	@HttpParam
	private long position;

	/**
	 * position is a long here, while the lock and unlock seat requests take an int position.
	 */
	public SongInviteUpReq(Context context, long inviteeUserId, long roomId, long position, IHttpCallback<RcParser> iHttpCallback) {
		super(context, iHttpCallback);
		this.inviteeUserId = inviteeUserId;
		this.roomId = roomId;
		this.position = position;
	}

	@Override
	public int getNormalParamFlags() {
		return HttpTaskV2.NormalParam.USER_ID|HttpTaskV2.NormalParam.TOKEN;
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
		return "/kk-sc-emotional-song-server/emotional/song/inviteUp";
	}

	@Override
	public RcParser createParser() {
		return new RcParser();
	}

	@Override
	public long[] getSilentCodes() {
		// A new array is built on each call, so a caller that changes it does not affect later
		// calls.
		return new long[] { 0, 1031, 1032 };
	}

	@Override
	public void configureErrors(HttpTask.ErrorBuilder errorBuilder) {
		super.configureErrors(errorBuilder);
		ErrorFactoryV2.registerGeneralErrors(errorBuilder);
	}
}
