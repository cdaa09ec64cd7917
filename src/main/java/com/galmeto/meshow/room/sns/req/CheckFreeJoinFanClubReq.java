/*
 * Calls the fan-club checkFreeJoinFanClub path on the HTTP_SERVER_SG host with actorId plus the
 * USER_ID normal parameter. The reply is parsed into the nested FansFreeJoinData wrapper, whose
 * data field holds a FansFreeJoinInfo.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.FansFreeJoinInfo;

public class CheckFreeJoinFanClubReq extends HttpTaskV2ErrorToast<ObjectValueParser<CheckFreeJoinFanClubReq.FansFreeJoinData>> {

    @HttpParam
    private long actorId;

    public CheckFreeJoinFanClubReq(Context context, long actorId,
                                   IHttpCallback<ObjectValueParser<FansFreeJoinData>> callback){
        super(context, callback);
        this.actorId = actorId;
    }

    @Override
    public ObjectValueParser<FansFreeJoinData> createParser() {
        // The empty braces create an anonymous subclass, so FansFreeJoinData stays recorded at
        // runtime as its generic superclass argument. A plain new
        // ObjectValueParser<FansFreeJoinData>() would lose that argument to erasure.
        return new ObjectValueParser<FansFreeJoinData>(){};
    }

    @Override
    public long[] getSilentCodes() {
        // Holds 0 and then the consecutive codes 3 through 12, eleven values in all.
        return new long[]{0, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID;
    }

    @Override
    protected String getPath() {
        return "/fanApi/kkFanClub/checkFreeJoinFanClub";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Keep
    public static class FansFreeJoinData {
        public FansFreeJoinInfo data;
    }
}
