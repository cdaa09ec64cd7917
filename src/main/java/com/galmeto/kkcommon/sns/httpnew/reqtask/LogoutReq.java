/*
 * Sends the log-out request; it carries no fields of its own, takes its URL from
 * HttpRequestFormer.getUserStatusUrl, marks itself repeatable and reads the reply with RcParser.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * 退出登录
 */

public class LogoutReq extends HttpTask<RcParser> {
    public LogoutReq(IHttpCallback<RcParser> callback) {
        super(callback);
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public String getUrl() {
        // The URL builder takes no argument, so every LogoutReq instance targets the same address.
        return HttpRequestFormer.getUserStatusUrl();
    }

    @Override
    public int getRequestType() {
        return 10001025;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
