/*
 * Fetches the guard list of one captain, as FansClubData, for the given actor in the given room.
 * actorId and roomId are the @HttpParam fields, and the request goes to the fan-club path on
 * HTTP_SERVER_SG. Fans-group error codes are added on top of the base error set.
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
import com.galmeto.meshow.room.struct.FansClubData;

/**
 * 获取队长的守护列表
 */
public class GetUserFanInfoReq extends HttpTaskV2ErrorToast<ObjectValueParser<FansClubData>> {


    @HttpParam
    private long actorId;
    @HttpParam
    private long roomId;

    public GetUserFanInfoReq(Context context, long actorId, long roomId, IHttpCallback<ObjectValueParser<FansClubData>> callback) {
        super(context, callback);
        this.actorId = actorId;
        this.roomId = roomId;
    }

    @Override
    public ObjectValueParser<FansClubData> createParser() {
        return new ObjectValueParser<FansClubData>(){};
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder errorBuilder) {
        // super runs first so the base error mappings stay in place before the fans-group ones are
        // registered.
        super.configureErrors(errorBuilder);
        ErrorFactoryV2.registerFansGroupErrors(errorBuilder);
    }

    @Override
    protected String getPath() {
        return"/fanApi/kkFanClub/getUserFanInfo";
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    public int getNormalParamFlags() {
        // Only the user id flag is set, so no token is requested for this call.
        return NormalParam.USER_ID;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

}
