/*
 * Builds a request for one user's rank under one actor. It sends actorId and userId as HttpParam
 * fields to a fan-club path on the HTTP_SERVER_SG server and hands the reply to an
 * ObjectValueParser typed to FanRankData. Fan-group errors are added to the parent's error set.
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

public class GetFanActorUserRankReq extends HttpTaskV2ErrorToast<ObjectValueParser<FanRankData>> {

    @HttpParam
    private long actorId;
    @HttpParam
    private long userId;

    public GetFanActorUserRankReq(Context context, long actorId, long userId, IHttpCallback<ObjectValueParser<FanRankData>> callback) {
        super(context, callback);
        this.actorId = actorId;
        this.userId = userId;
    }

    @Override
    public ObjectValueParser<FanRankData> createParser() {
        // The empty braces make an anonymous subclass, so FanRankData stays in its generic
        // superclass at runtime; a plain new ObjectValueParser<FanRankData>() would lose it to
        // erasure.
        return new ObjectValueParser<FanRankData>() {
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        // super runs first, so the parent's errors are on the builder before the fan-group set is
        // added.
        super.configureErrors(builder);
        ErrorFactoryV2.registerFansGroupErrors(builder);
    }

    @Override
    protected String getPath() {
        return "/fanApi/kkFanClub/getActorUserRank";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

}
