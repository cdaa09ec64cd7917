/*
 * Fetches an actor's rank detail for a given type from the SG server at
 * "/sortlive/sortlive/actorSortLiveRankDetail". The response body is parsed into a
 * SongRankItemInfoData. Song-rob error codes are registered in addition to the inherited error
 * mappings.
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
import com.galmeto.meshow.room.struct.SongRankItemInfoData;

/**
 * 主播台型榜
 */
public class ActorSortLiveRankDetailReq extends HttpTaskV2ErrorToast<ObjectValueParser<SongRankItemInfoData>> {
    @HttpParam
    private long actorId;
    /**
     * type is passed through unchanged; this class does no range or validity check on it.
     */
    @HttpParam
    private int type;

    public ActorSortLiveRankDetailReq(Context context, long actorId, int type, IHttpCallback<ObjectValueParser<SongRankItemInfoData>> callback) {
        super(context, callback);
        this.actorId = actorId;
        this.type = type;
    }

    @Override
    public ObjectValueParser<SongRankItemInfoData> createParser() {
        // The empty braces create an anonymous subclass, so SongRankItemInfoData stays recorded in
        // the class's generic supertype and can be read at runtime through getGenericSuperclass. A
        // direct new ObjectValueParser<...>() would lose it to erasure.
        return new ObjectValueParser<SongRankItemInfoData>() {
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        // Keeps the inherited error registrations first, then adds the song-rob codes to the same
        // builder.
        super.configureErrors(builder);
        ErrorFactoryV2.registerSongRobErrors(builder);
    }

    @Override
    protected String getPath() {
        return "/sortlive/sortlive/actorSortLiveRankDetail";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
