/*
 * Fetches one config entry from the NEW server's config path by sending a key param, and parses it
 * with BoxApngInfoParser. The request is cacheable and repeatable.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.BoxApngInfoParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * 功能描述：获取kkBox动画配置
 */
public class GetBoxApngReq extends HttpTaskV2ErrorToast<BoxApngInfoParser> {
    private final String TAG = GetBoxApngReq.class.getSimpleName();
    @HttpParam
    public String key = "kkBox";

    public GetBoxApngReq(Context context, IHttpCallback callback) {
        super(context, callback);
    }

    @Override
    public BoxApngInfoParser createParser() {
        return new BoxApngInfoParser();
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/config/getConfigInfoByKey";
    }

    @Override
    public boolean isCacheable() {
        return true;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
