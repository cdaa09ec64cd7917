/*
 * Sends roomId to the emotional-song clear/cp path on HTTP_SERVER_NEW together with the USER_ID
 * and TOKEN normal parameters. The reply is parsed into a BooleanResult through ObjectValueParser.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.BooleanResult;

/**
 * 清除cp情歌接口
 */
public class CleanCpReq extends HttpTaskV2ErrorToast<ObjectValueParser<BooleanResult>> {

    @HttpParam
    private long roomId;

    public CleanCpReq(Context context, long roomId,
                      IHttpCallback<ObjectValueParser<BooleanResult>> callback) {
        super(context, callback);
        this.roomId = roomId;
    }

    @Override
    public ObjectValueParser<BooleanResult> createParser() {
        // The anonymous subclass keeps BooleanResult as a type argument that is visible at
        // runtime.
        return new ObjectValueParser<BooleanResult>(){};
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public int getNormalParamFlags() {
        // The bitwise OR merges both flags into one int, so the user id and the token are
        // requested together.
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    protected String getPath() {
        return "/kk-sc-emotional-song-server/emotional/song/clear/cp";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
