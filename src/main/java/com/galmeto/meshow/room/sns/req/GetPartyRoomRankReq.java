/*
 * Fetches a room's party rank from the new server by room id and parses it with RoomParser. There
 * are two constructors: one passes a callback to the base, the other calls the base constructor
 * with only the context. Both set roomId, so the parameter is present either way.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class GetPartyRoomRankReq extends HttpTaskV2<RoomParser> {

    /**
     * The only request-specific parameter, assigned in both constructors.
     */
    @HttpParam
    private long roomId;

    public GetPartyRoomRankReq(Context context, long roomId) {
        super(context);
        this.roomId = roomId;
    }

    @Override
    public RoomParser createParser() {
        return new RoomParser();
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    /**
     * Callback variant; apart from the callback passed to super, it does the same as the
     * context-only constructor above.
     */
    public GetPartyRoomRankReq(Context context, long roomId, IHttpCallback<RoomParser> callback) {
        super(context, callback);
        this.roomId = roomId;
    }

    @Override
    protected String getPath() {
        return "/rankingstats/getPartyRoomRank";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

}
