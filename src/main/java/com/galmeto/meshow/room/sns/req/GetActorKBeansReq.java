/*
 * Requests actor income from the HTTP_SERVER_SG server, adding only the user id; it takes no
 * context or callback. isSkipParse returns true, although createParser still supplies an RcParser.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;

public class GetActorKBeansReq extends HttpTaskV2<RcParser> {
    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    public int getNormalParamFlags() {
        return NormalParam.USER_ID;
    }

    @Override
    public boolean isSkipParse() {
        return true;
    }

    @Override
    protected String getPath() {
        return "/roomApi/room/actorIncome";
    }
}
