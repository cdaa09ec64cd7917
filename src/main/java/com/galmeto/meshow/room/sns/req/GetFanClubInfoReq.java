/*
 * Fetches fan-club details for a single actor, sending actorId as its only HttpParam field to the
 * HTTP_SERVER_SG server and parsing the reply into FansClubData. Errors combine the parent's set
 * with the fan-group set.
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

public class GetFanClubInfoReq extends HttpTaskV2ErrorToast<ObjectValueParser<FansClubData>> {

    @HttpParam
    private long actorId;

    public GetFanClubInfoReq(Context context, long actorId, IHttpCallback<ObjectValueParser<FansClubData>> callback) {
        super(context, callback);
        this.actorId = actorId;
    }

    @Override
    public ObjectValueParser<FansClubData> createParser() {
        // The anonymous subclass body keeps FansClubData in the runtime generic signature, which a
        // plain constructor call would erase.
        return new ObjectValueParser<FansClubData>() {
        };
    }

    @Override
    protected String getBaseUrl() {
        // The server entry is read from MeshowServerConfig on each call rather than fixed at
        // construction.
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        super.configureErrors(builder);
        ErrorFactoryV2.registerFansGroupErrors(builder);
    }

    @Override
    protected String getPath() {
        return "/fanApi/kkFanClub/getFanClubInfo";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
