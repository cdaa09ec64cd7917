/*
 * Requests a socket address for the one-to-one room server. The URL is the configured server URL
 * with the current user's id appended, and GetPomeloSocketParser reads the reply.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.meshow.room.sns.httpparser.GetPomeloSocketParser;

public class GetPomeloSocketAddress extends HttpTask<GetPomeloSocketParser> {

	@Override
	public GetPomeloSocketParser createParser() {
		return new GetPomeloSocketParser();
	}

	@Override
	public String getUrl() {
		// No separator is inserted, so the configured base URL must already end where the user id
		// belongs.
		return MeshowServerConfig.ONE_TO_ONE_ROOM__SERVER.getUrl() + CommonSetting.getInstance().getUserId();
	}

	@Override
	public int getRequestType() {
		return 0;
	}

}
