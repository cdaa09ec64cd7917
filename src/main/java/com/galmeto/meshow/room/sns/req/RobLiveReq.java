/*
 * Sends a robLive request for one sort-live entry to /sortlive/sortlive/robLive on the
 * HTTP_SERVER_SG host and reads the reply as a BooleanData object. It carries sortLiveId and type
 * as public @HttpParam fields, set once in the constructor. Errors come from the base task plus
 * ErrorFactoryV2's song-rob set, and only the USER_ID normal parameter flag is requested.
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

public class RobLiveReq extends HttpTaskV2ErrorToast<ObjectValueParser<BooleanData>> {

    @HttpParam
    public long sortLiveId;
    @HttpParam
    public int type;

    public RobLiveReq(Context context, long sortLiveId, int type, IHttpCallback<ObjectValueParser<BooleanData>> httpCallback) {
        super(context, httpCallback);
        this.sortLiveId = sortLiveId;
        this.type = type;
    }

    @Override
    public ObjectValueParser<BooleanData> createParser() {
        // This is an empty anonymous subclass rather than a plain instance, so BooleanData stays
        // recorded in the class's generic superclass, where reflection can read it.
        return new ObjectValueParser<BooleanData>() {
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        super.configureErrors(builder);
        ErrorFactoryV2.registerSongRobErrors(builder);
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID;
    }

    @Override
    protected String getPath() {
        return "/sortlive/sortlive/robLive";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

}
