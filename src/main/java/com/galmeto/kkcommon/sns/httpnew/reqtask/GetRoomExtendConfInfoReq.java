/*
 * Requests a room's extended settings and parses them with RoomExtendConfInfoParser. roomId is not
 * an @HttpParam field: getUrl embeds it through HttpRequestFormer.getRoomSettingUrl, so the full
 * address comes from there rather than from a base URL and path.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RoomExtendConfInfoParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class GetRoomExtendConfInfoReq extends HttpTaskWithErrorToast<RoomExtendConfInfoParser> {

	private long roomId;

	/**
	 * The callback comes before roomId here, unlike sibling tasks that take the id first.
	 */
	public GetRoomExtendConfInfoReq(Context appContext, IHttpCallback<RoomExtendConfInfoParser> callback, long roomId) {
		super(appContext, callback);
		this.roomId = roomId;
	}

	@Override
	public RoomExtendConfInfoParser createParser() {
		return new RoomExtendConfInfoParser();
	}

	@Override
	public String getUrl() {
		return HttpRequestFormer.getRoomSettingUrl(roomId);
	}

	@Override
	public int getRequestType() {
		return 50001030;
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}
}
