/*
 * Requests a page from the HTTP_SERVER_SG base URL at /hallnew/notice/getFollowRoomList. It sends
 * start and count as @HttpParam fields plus user info, and parses the reply with FollowRoomParser
 * for the given callback.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.httpparser.FollowRoomParser;

public class GetSubscribeRoomReq extends HttpTaskV2<FollowRoomParser> {

	@HttpParam
	private int start;
	@HttpParam
	private int count;

	/**
	 * The start and count values set the paging window and are stored as given, with no range
	 * check here.
	 */
	public GetSubscribeRoomReq(Context context, int start, int count, IHttpCallback<FollowRoomParser> callback) {
		super(context, callback);
		this.start = start;
		this.count = count;
	}

	@Override
	public FollowRoomParser createParser() {
		return new FollowRoomParser();
	}

	@Override
	public int getNormalParamFlags() {
		return NormalParam.USER_INFO;
	}

	@Override
	protected String getBaseUrl() {
		return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
	}

	@Override
	protected String getPath() {
		return "/hallnew/notice/getFollowRoomList";
	}

	@Override
	public boolean shouldCallback() {
		return true;
	}
}
