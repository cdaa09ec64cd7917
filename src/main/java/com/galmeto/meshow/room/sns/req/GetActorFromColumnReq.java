/*
 * Requests the actors of a column from the HTTP_SERVER_NEW server and parses the reply with
 * RoomParser. columnId, num and start are sent as request parameters through HttpParam. No normal
 * parameter flags or extra error messages are configured here.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;

public class GetActorFromColumnReq extends HttpTaskV2ErrorToast<RoomParser> {
    @HttpParam
    private int columnId;
    @HttpParam
    private int num;
    @HttpParam
    private int start;

    @Override
    public RoomParser createParser() {
        return new RoomParser();
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/liveshop/getActorFromColumn";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
