/*
 * Turns off teenager mode for the user by sending the teenager-mode password to the
 * disableUserTeenagerMode path on HTTP_SERVER_NEW. It matches ChangeTeenagerPasswordReq except for
 * the path and for carrying one password instead of two. It also asks for the user id and token
 * flags and parses the reply with RcParser.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class CloseUserTeenagerModeReq extends HttpTaskV2<RcParser> {
    @HttpParam
    private String password;

    public CloseUserTeenagerModeReq(Context context, IHttpCallback<RcParser> listener, String password) {
        super(context, listener);
        this.password = password;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/setting/teenager/disableUserTeenagerMode";
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }
}
