/*
 * Requests the socket address for a room and parses it with GetRoomSocketParser. getUrl builds the
 * address from roomId, swaps the host for an IP in dev builds using the saved context, and logs
 * the final URL. The task is immediate and, unlike its siblings here, not repeatable. Equality
 * uses roomId on top of the base fields.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.sns.http.parser.GetRoomSocketParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;

public class GetRoomSocketReq extends HttpTaskWithErrorToast<GetRoomSocketParser> {

	private long roomId;
	/**
	 * Kept so getUrl can hand it to Util.replaceHostWithIp in dev builds.
	 */
	private Context appContext;

	public GetRoomSocketReq(Context context, long roomId, IHttpCallback<GetRoomSocketParser> callback) {
		super(context, callback);
		this.roomId = roomId;
		appContext = context;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!super.equals(o))
			return false;

		if (getClass() != o.getClass())
			return false;

		GetRoomSocketReq findUserReq = (GetRoomSocketReq) o;

		return roomId == findUserReq.roomId;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + (int) (roomId ^ (roomId >>> 32));
		return result;
	}

	@Override
	public GetRoomSocketParser createParser() {
		return new GetRoomSocketParser();
	}

	@Override
	public String getUrl() {
		String url = HttpRequestFormer.getRoomStreamUrl(roomId);
		if(ReleaseConfig.isDevBuild) {
			// This runs only when ReleaseConfig.isDevBuild is true; otherwise the formed URL is
			// used unchanged.
			url = Util.replaceHostWithIp(url, appContext);
		}
		Log.logHttpReturn("hsw","request socket url"+url);
		return url;
	}

	@Override
	public int getRequestType() {
		return 123;
	}

	@Override
	public boolean isImmediate() {
		return true;
	}

	@Override
	public boolean isRepeatable() {
		return false;
	}
}
