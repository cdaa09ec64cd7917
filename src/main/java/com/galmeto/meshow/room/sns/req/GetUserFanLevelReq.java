/*
 * Fetches the caller's guard level toward one actor from the fan-club path on HTTP_SERVER_SG and
 * parses it into IntimacyData. No Context or callback is taken at construction. The no-argument
 * constructor leaves actorId at 0, and 0 is then the value sent.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.meshow.room.struct.IntimacyData;

/**
 * 获取用户的守护等级
 */
public class GetUserFanLevelReq extends HttpTaskV2ErrorToast<ObjectValueParser<IntimacyData>> {

    @HttpParam
    private long actorId;

    public GetUserFanLevelReq() {
    }

    public GetUserFanLevelReq(long actorId) {
        this.actorId = actorId;
    }

    @Override
    public ObjectValueParser<IntimacyData> createParser() {
        // The anonymous subclass keeps IntimacyData as a type argument that can be read by
        // reflection.
        return new ObjectValueParser<IntimacyData>(){};
    }

    @Override
    protected String getPath() {
        return"/fanApi/kkFanClub/getUserFanLevel";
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
    public boolean isRepeatable() {
        return true;
    }

}
