/*
 * Fetches live stats for one room through the older HttpTask API, building the URL from the room
 * id and parsing with RoomLiveStatsParser.
 */
package com.galmeto.meshow.push.sns.http.req;

import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.meshow.push.sns.http.MeshowPushRequestFormer;
import com.galmeto.meshow.push.sns.http.parser.RoomLiveStatsParser;

public class RoomLiveStatsReq extends HttpTask<RoomLiveStatsParser> {

    private long roomId;

    /**
     * The no-argument constructor leaves roomId at 0, and getUrl passes that 0 to buildRoomUrl
     * unchanged.
     */
    public RoomLiveStatsReq() {
    }

    public RoomLiveStatsReq(long roomId) {
        this.roomId = roomId;
    }

    @Override
    public String getUrl() {
        return MeshowPushRequestFormer.buildRoomUrl(roomId);
    }

    @Override
    public int getRequestType() {
        return 80010201;
    }

    @Override
    public RoomLiveStatsParser createParser() {
        return new RoomLiveStatsParser();
    }
}
