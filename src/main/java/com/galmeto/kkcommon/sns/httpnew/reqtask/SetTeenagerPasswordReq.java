/*
 * Sets the teenager-mode password. The password is sent as a request parameter to
 * /setting/teenager/setPassword on the HTTP_SERVER_NEW host with the token and user id flags, and
 * RcParser reads the result code for the callback.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 *
 * 设置青少年模式密码
 *
 */
public class SetTeenagerPasswordReq extends HttpTaskV2<RcParser> {

    @HttpParam
    private String password;           // 密码

    /**
     * Unlike the other tasks in this package, the callback comes before the value here, so callers
     * must pass the arguments in this order.
     */
    public SetTeenagerPasswordReq(Context context, IHttpCallback<RcParser> callback, String password) {
        super(context, callback);
        this.password = password;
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
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.TOKEN | HttpTaskV2.NormalParam.USER_ID;
    }

    @Override
    protected String getPath() {
        return "/setting/teenager/setPassword";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
