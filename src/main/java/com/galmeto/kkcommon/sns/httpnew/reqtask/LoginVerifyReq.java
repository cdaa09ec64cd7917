/*
 * Checks an account and password for a login from an unusual location: the stored
 * abnormalLoginParam is handed to HttpRequestFormer to form the URL, and the reply is read by a
 * new LoginParser instance.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.LoginParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.abnormalLoginParam;

/**
 * 异地登录帐号和密码验证
 */

public class LoginVerifyReq extends HttpTask<LoginParser> {
    /**
     * Held by reference exactly as passed, with no null check, and read only in getUrl, which
     * hands it straight to HttpRequestFormer.
     */
    private abnormalLoginParam loginParam;

    public LoginVerifyReq(abnormalLoginParam loginParam, IHttpCallback<LoginParser> callback) {
        super(callback);
        this.loginParam = loginParam;
    }

    @Override
    public LoginParser createParser() {
        return new LoginParser();
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getAbnormalLoginUrl(loginParam);
    }

    @Override
    public int getRequestType() {
        return 40000022;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
