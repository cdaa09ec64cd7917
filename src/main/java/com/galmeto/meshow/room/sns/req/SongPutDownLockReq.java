package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;

/**
 * Puts the user down and locks the seat at position in roomId. It can be created with the no-argument
 * constructor or with roomId and position.
 */
public class SongPutDownLockReq extends HttpTaskV2ErrorToast<RcParser> {

	@HttpParam
	private int position;

	@HttpParam
	private long roomId;

	public SongPutDownLockReq() {
	}

	public SongPutDownLockReq(long roomId, int position) {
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
		return "/kk-sc-emotional-song-server/emotional/song/userDownAndLock";
	}

	@Override
	public RcParser createParser() {
		return new RcParser();
	}
}
