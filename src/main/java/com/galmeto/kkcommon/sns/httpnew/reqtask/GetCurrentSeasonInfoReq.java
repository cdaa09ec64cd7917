/*
 * Requests the current season info from /pk/currentSeasonInfo on the HTTP_SERVER_NEW server, with
 * no parameters of its own, and parses it into a CurrentSeasonInfo.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.CurrentSeasonInfo;

/**
 * 获取当前赛季信息
 */
public class GetCurrentSeasonInfoReq extends HttpTaskV2ErrorToast<ObjectValueParser<CurrentSeasonInfo>> {


    public GetCurrentSeasonInfoReq(Context context, IHttpCallback<ObjectValueParser<CurrentSeasonInfo>> cb) {
        super(context, cb);
    }

    @Override
    public ObjectValueParser<CurrentSeasonInfo> createParser() {
        return new ObjectValueParser<CurrentSeasonInfo>() {
        };
    }

    /**
     * Lists the codes 0 and 10001001 as silent codes; a new array is built on each call, so a
     * caller changing it does not affect later results.
     */
    @Override
    public long[] getSilentCodes() {
        return new long[]{0, 10001001};
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/pk/currentSeasonInfo";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
