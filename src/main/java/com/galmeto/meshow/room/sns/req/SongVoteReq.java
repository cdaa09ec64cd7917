/*
 * Sends a vote with an actor id plus the user-id normal parameter to the vote path on the
 * HTTP_SERVER_SG host and parses the reply into BooleanData. Error setup adds the song-rob errors
 * to those of the base task.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.BooleanData;

public class SongVoteReq extends HttpTaskV2ErrorToast<ObjectValueParser<BooleanData>> {

    /**
     * This field is public, unlike the parameter fields of the other requests here, so code
     * outside the class can reassign it after construction.
     */
    @HttpParam
    public long actorId;

    public SongVoteReq(Context context, long actorId, IHttpCallback<ObjectValueParser<BooleanData>> callback) {
        super(context, callback);
        this.actorId = actorId;
    }

    @Override
    public ObjectValueParser<BooleanData> createParser() {
        return new ObjectValueParser<BooleanData>() {
        };
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    protected String getPath() {
        return "/sortlive/sortlive/vote";
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        // The base configuration runs first, and the song-rob registrations are added to the same
        // builder afterwards.
        super.configureErrors(builder);
        ErrorFactoryV2.registerSongRobErrors(builder);
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID;
    }
}
