/*
 * HTTP task that fetches the available CDN line types. The URL comes from buildCdnTypeUrl and the
 * reply is parsed by RoomCdnTypeParser, whose list then holds the lines. 60001005 matches the
 * FuncTag in that URL.
 */
package com.galmeto.meshow.push.sns.http.req;

import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.push.sns.http.MeshowPushRequestFormer;
import com.galmeto.meshow.push.sns.http.parser.RoomCdnTypeParser;

public class GetCdnTypeReq extends HttpTask<RoomCdnTypeParser> {

	@Override
    public RoomCdnTypeParser createParser() {
        // Each call returns a fresh parser, whose list starts empty.
        return new RoomCdnTypeParser();
    }

	@Override
	public int getRequestType() {
		return 60001005;
	}

	public GetCdnTypeReq(IHttpCallback<RoomCdnTypeParser> callback) {
		super(callback);
	}

	@Override
	public String getUrl() {
		return MeshowPushRequestFormer.buildCdnTypeUrl();
	}

}
