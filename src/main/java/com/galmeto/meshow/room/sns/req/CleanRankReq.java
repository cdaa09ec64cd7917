/*
 * Sends roomId to the emotional-song clearRank path on HTTP_SERVER_NEW and parses the reply into a
 * ResultInfo through ObjectValueParser.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.ResultInfo;

/**
 * 情歌歌曲排行榜清榜
 */
public class CleanRankReq extends HttpTaskV2ErrorToast<ObjectValueParser<ResultInfo>> {

    @HttpParam(must = true)
    private long roomId; //房间号

    public CleanRankReq(Context context, long roomId,
                        IHttpCallback<ObjectValueParser<ResultInfo>> callback) {
        super(context, callback);
        this.roomId = roomId;
    }

    @Override
    public ObjectValueParser<ResultInfo> createParser() {
        // The anonymous subclass keeps ResultInfo as a type argument that is visible at runtime.
        return new ObjectValueParser<ResultInfo>(){};
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public int getNormalParamFlags() {
        // The raw bit 0x80 is ORed in next to the named USER_ID flag, so both bits are set in the
        // returned value.
        return HttpTaskV2.NormalParam.USER_ID | 0x80;
    }

    @Override
    protected String getPath() {
        return  "/kk-sc-emotional-song-server/emotional/song/clearRank";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
