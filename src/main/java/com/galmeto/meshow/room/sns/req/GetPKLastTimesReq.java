/*
 * Fetches the user's daily ranking PK data from the new server into a PKLastTimesInfo. Unlike most
 * requests here, it extends plain HttpTaskV2 rather than an error-toast variant. It sends no
 * request-specific parameters and uses the literal flag value 16.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.PKLastTimesInfo;

public class GetPKLastTimesReq extends HttpTaskV2<ObjectValueParser<PKLastTimesInfo>> {

    public GetPKLastTimesReq(Context context, IHttpCallback<ObjectValueParser<PKLastTimesInfo>> callback) {
        super(context, callback);
    }

    @Override
    public ObjectValueParser<PKLastTimesInfo> createParser() {
        // Anonymous subclass retains PKLastTimesInfo as the generic argument the parser can see at
        // runtime.
        return new ObjectValueParser<PKLastTimesInfo>() {
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/pk/userDayRankingPk";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        return 16;
    }
}
