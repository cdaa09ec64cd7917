/*
 * Enables teenager mode for the current user by sending the chosen password to
 * /setting/teenager/enableUserTeenagerMode on the NEW server; the common parameters requested are
 * the user id and token, and the reply is read with RcParser.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * 用户开通青少年模式
 */

public class OpenUserTeenagerModeReq extends HttpTaskV2<RcParser> {
    @HttpParam
    private String password;

    public OpenUserTeenagerModeReq(Context ctx, IHttpCallback<RcParser> callback, String password) {
        super(ctx, callback);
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
        // Bitwise OR sets both the USER_ID and TOKEN flags in one int, so both common values are
        // asked for; dropping either bit drops that value.
        return NormalParam.USER_ID | NormalParam.TOKEN;
    }

    @Override
    protected String getPath() {
        return "/setting/teenager/enableUserTeenagerMode";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
