/*
 * Fetches the fan ranking for one actor as FanRankData from the fan-club path on HTTP_SERVER_SG,
 * with fans-group error codes registered on top of the base set. It does not override
 * getNormalParamFlags(), so the base task's default common parameters apply.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.FanRankData;

public class GetUserFanRankReq extends HttpTaskV2ErrorToast<ObjectValueParser<FanRankData>> {

    @HttpParam
    private long actorId;

    public GetUserFanRankReq(Context context, long actorId, IHttpCallback<ObjectValueParser<FanRankData>> callback) {
        super(context, callback);
        this.actorId = actorId;
    }

    @Override
    public ObjectValueParser<FanRankData> createParser() {
        return new ObjectValueParser<FanRankData>(){};
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder errorBuilder) {
        super.configureErrors(errorBuilder);
        // Registered after super.configureErrors, so the base mappings are kept and the fans-group
        // mappings are added to them.
        ErrorFactoryV2.registerFansGroupErrors(errorBuilder);
    }

    @Override
    protected String getPath() {
        return "/fanApi/kkFanClub/getUserRank";
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

}
