/*
 * Asks /roomApi/room/roomGameRule on the HTTP_SERVER_SG host for one room's game rule, sending
 * roomId and reading back a single String.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * 查询直播间的游戏规则
 */
public class RoomPlayRuleReq extends HttpTaskV2ErrorToast<SingleValueParser<String>> {

    @HttpParam
    private long roomId;

    public RoomPlayRuleReq(Context context, long roomId, IHttpCallback<SingleValueParser<String>> httpCallback) {
        super(context, httpCallback);
        this.roomId = roomId;
    }

    @Override
    public SingleValueParser<String> createParser() {
        return new SingleValueParser<String>() {
            // Points the parser at the "data" key of the reply, which is where the rule text is
            // read from.
            @Override
            public String getDataKey() {
                return "data";
            }
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    protected String getPath() {
        return "/roomApi/room/roomGameRule";
    }
}
