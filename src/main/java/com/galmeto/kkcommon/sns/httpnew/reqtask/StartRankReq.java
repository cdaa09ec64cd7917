/*
 * Fetches one page of the star ranking for a slot type and parses it with RoomRankParser. It
 * mirrors RichRankReq except for the path. That includes the getBaseUrl override, which points at
 * MeshowServerConfig.HTTP_SERVER_SG instead of the default server.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RoomRankParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class StartRankReq extends HttpTaskV2<RoomRankParser> {

    @HttpParam
    private int slotType, pageIndex, count;

    /**
     * slotType, pageIndex and count are stored without bounds checks, so a zero or negative page
     * or count is sent as given.
     */
    public StartRankReq(Context context, int slotType, int pageIndex, int count, IHttpCallback<RoomRankParser> callback) {
        super(context, callback);
        this.slotType = slotType;
        this.pageIndex = pageIndex;
        this.count = count;
    }

    @Override
    public RoomRankParser createParser() {
        return new RoomRankParser();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    protected String getPath() {
        return "/kk-sc-emotional-song-server/rank/starRank";
    }
}
