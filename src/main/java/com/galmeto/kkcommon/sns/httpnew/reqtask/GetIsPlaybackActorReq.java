/*
 * Asks /config/isPlaybackActor on the new HTTP server whether one actor is a playback actor,
 * sending actorId as a request parameter. The SingleValueParser subclass reduces the reply to a
 * single Boolean read from the isPlaybackActor field.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * 查询主播是否为回放主播
 */

public class GetIsPlaybackActorReq extends HttpTaskV2ErrorToast<SingleValueParser<Boolean>> {
    @HttpParam
    public long actorId;

    /**
     * actorId is assigned right after the parent constructor. It is public, so callers can also
     * change it later.
     */
    public GetIsPlaybackActorReq(long actorId, IHttpCallback<SingleValueParser<Boolean>> callBack) {
        super(callBack);
        this.actorId = actorId;
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/config/isPlaybackActor";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public SingleValueParser<Boolean> createParser() {
        return new SingleValueParser<Boolean>() {
            @Override
            public String getDataKey() {
                // This names the response field that holds the Boolean, and it has to match the
                // name in the server's reply.
                return "isPlaybackActor";
            }
        };
    }

}
