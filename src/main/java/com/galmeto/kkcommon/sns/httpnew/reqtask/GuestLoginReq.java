/*
 * Performs a guest login: a fixed-URL request of type 10007006 whose reply is read by RcParser. It
 * declares no fields and no constructor, so only the base class's no-argument constructor is
 * available.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;

/**
 * 游客登录
 */
public class GuestLoginReq extends HttpTask<RcParser> {

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getChannelInfoUrl();
    }

    @Override
    public int getRequestType() {
        return 10007006;
    }
}
