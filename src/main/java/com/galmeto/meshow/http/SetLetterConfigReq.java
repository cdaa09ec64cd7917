/*
 * Saves the private letter receiving settings on the new server. Receive type plus the actor and
 * rich level settings are sent as @HttpParam fields to /setting/user/setPrivateLetterConfig, and
 * RcParser reads only the result code. It extends HttpTaskV2 directly, so no error-toast class
 * sits between.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class SetLetterConfigReq extends HttpTaskV2<RcParser> {

    /**
     * 接收类型
     */
    @HttpParam
    private int receiveType;

    /**
     * 是否接收指定等级 主播 消息
     */
    @HttpParam
    private int actorLevel;

    /**
     * 是否接收指定等级 富豪 消息
     */
    @HttpParam
    private int richLevel;

    public SetLetterConfigReq(Context context, int receiveType, int actorLevel, int richLevel, IHttpCallback<RcParser> callback) {
        super(context, callback);
        this.receiveType = receiveType;
        this.actorLevel = actorLevel;
        this.richLevel = richLevel;

    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/setting/user/setPrivateLetterConfig";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        // The normal parameters are chosen by this raw mask value rather than the NormalParam
        // constants that other requests combine.
        return 144;
    }
}
