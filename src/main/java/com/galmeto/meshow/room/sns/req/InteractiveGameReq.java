/*
 * Requests the game list of a room at /room-interaction-api/template/game/listGames, sending
 * roomId as an @HttpParam and parsing the reply into InteractiveGameResult through an
 * ObjectValueParser for the callback passed to the constructor.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.InteractiveGameResult;

public class InteractiveGameReq
		extends HttpTaskV2ErrorToast<ObjectValueParser<InteractiveGameResult>> {

	@HttpParam
	public long roomId;


	public InteractiveGameReq(
			Context context,
			long mRoomId,
			IHttpCallback<ObjectValueParser<InteractiveGameResult>> callback) {
		super(context, callback);
        this.roomId = mRoomId;
	}

	@Override
	public ObjectValueParser<InteractiveGameResult> createParser() {
		return new ObjectValueParser<InteractiveGameResult>() {};
	}

	/**
	 * Unlike GetRoomPearlGameListReq, this task does not override getNormalParamFlags, so the
	 * default flags of the base class apply.
	 */
	@Override
	protected String getPath() {
		return "/room-interaction-api/template/game/listGames";
	}

	@Override
	public boolean shouldCallback() {
		return true;
	}
}
