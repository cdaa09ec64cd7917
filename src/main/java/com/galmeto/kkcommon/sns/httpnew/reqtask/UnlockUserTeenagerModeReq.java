/*
 * Sends a password as an @HttpParam to the teenager-mode unlock path on HTTP_SERVER_NEW, with the
 * user id and token flags set, and reads the reply with RcParser. It extends HttpTaskV2 directly
 * rather than the error-toast variant used by the other V2 tasks here.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class UnlockUserTeenagerModeReq extends HttpTaskV2<RcParser> {

    /**
     * 密码
     */
    @HttpParam
    private String password;

    public UnlockUserTeenagerModeReq(Context context, IHttpCallback<RcParser> httpCallback, String password) {
        super(context, httpCallback);
        // Stored as given; a null or empty password is not rejected here.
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
        return NormalParam.USER_ID | NormalParam.TOKEN;
    }

    @Override
    protected String getPath() {
        return "/setting/teenager/unlockUserTeenagerMode";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
