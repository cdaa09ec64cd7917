/*
 * Fetches a room's red envelope records from HTTP_SERVER_NEW and parses them with
 * RedPacketDetailParser. roomId is the single @HttpParam field, and equals and hashCode use it
 * alongside the base fields.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RedPacketDetailParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class GetRoomRedEvelopeRecordsReq extends HttpTaskV2ErrorToast<RedPacketDetailParser> {

	@HttpParam
	private long roomId;


	/**
	 * roomId arrives as a boxed Long and is unboxed on assignment, so a null argument throws
	 * NullPointerException and callers must pass a value.
	 */
	public GetRoomRedEvelopeRecordsReq(Context context,Long roomId ,IHttpCallback<RedPacketDetailParser> mCommonCallback) {
		super(context, mCommonCallback);
		this.roomId=roomId;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!super.equals(o))
			return false;

		if (getClass() != o.getClass())
			return false;
		GetRoomRedEvelopeRecordsReq req = (GetRoomRedEvelopeRecordsReq) o;
		return roomId == req.roomId;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		// Uses the same XOR fold of the high and low 32 bits as Long's own hash, so a roomId of 5
		// contributes 5.
		result = 31 * result + (int) (roomId ^ (roomId >>> 32));
		return result;
	}

	@Override
	public RedPacketDetailParser createParser() {
		return new RedPacketDetailParser();
	}

	@Override
	protected String getBaseUrl() {
		return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
	}

	@Override
	protected String getPath() {
		return "/redEnvelop/getRoomRedEnvelopersList";
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}



}
