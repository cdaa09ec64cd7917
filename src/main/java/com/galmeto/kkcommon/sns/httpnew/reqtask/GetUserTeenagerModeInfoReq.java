/*
 * Requests the user's teenager-mode details from /setting/teenager/getUserTeenagerModeInfo on
 * HTTP_SERVER_NEW. It sends isTimeKeep as an annotated parameter, together with user ID and token.
 * It extends HttpTaskV2 directly and takes no Context. The parsed UserTeenagerModeInfo reaches the
 * callback with no extra processing.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.UserTeenagerModeInfo;

/**
 * 获取用户青少年模式详情
 */
public class GetUserTeenagerModeInfoReq extends HttpTaskV2<ObjectValueParser<UserTeenagerModeInfo>> {

    @HttpParam
    private boolean isTimeKeep;

    /**
     * @param callback   回调
     */
    public GetUserTeenagerModeInfoReq(IHttpCallback<ObjectValueParser<UserTeenagerModeInfo>> callback, boolean isTimeKeep) {
        super(callback);
        // The flag is stored for sending with the request; only the callback goes to the base
        // class.
        this.isTimeKeep = isTimeKeep;
    }

    @Override
    public ObjectValueParser<UserTeenagerModeInfo> createParser() {
        return new ObjectValueParser<UserTeenagerModeInfo>() {
        };
    }

    @Override
    protected String getPath() {
        return "/setting/teenager/getUserTeenagerModeInfo";
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
