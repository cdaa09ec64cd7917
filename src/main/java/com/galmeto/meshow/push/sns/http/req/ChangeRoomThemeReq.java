/*
 * HTTP task that asks the server to change a room's theme. The URL comes from
 * MeshowPushRequestFormer.buildChangeRoomThemeUrl and the reply is read by RcParser.
 * getRequestType returns 10005055, the same value the URL carries as FuncTag.
 */
package com.galmeto.meshow.push.sns.http.req;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.push.sns.http.MeshowPushRequestFormer;

public class ChangeRoomThemeReq extends HttpTask<RcParser> {

    private String roomTheme;
    private long   roomId;

    @Override
    public long[] getSilentCodes() {
        // A new array is built on each call; 0 is among the codes given to HttpTask as silent.
        final long silentCodes[] = { 0L, 30001147L, 5550003L, 5106052011L };
        return silentCodes;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public int getRequestType() {
        return 10005055;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

	@Override
	public int getViewerType() {
		return 1;
	}

    public ChangeRoomThemeReq(IHttpCallback<RcParser> callback, String roomTheme, long roomId) {
        super(callback);
        this.roomTheme = roomTheme;
        this.roomId = roomId;
    }

    @Override
    public String getUrl() {
        // The URL is built when getUrl runs, so the token and user id are read from CommonSetting
        // at that moment, not when the task is constructed.
        return MeshowPushRequestFormer.buildChangeRoomThemeUrl(roomTheme, roomId);
    }
}
