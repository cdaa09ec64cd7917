/*
 * Issues the guest-login request through the default constructor with no callback. The URL comes
 * from HttpRequestFormer.getChannelInfoUrl, and a plain RcParser reads the result code.
 */
package com.galmeto.meshow.http;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;

/**
 * 游客登录
 */
public class SendGuestLoginReq extends HttpTask<RcParser> {

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public int getRequestType() {
        return 10007006;
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getChannelInfoUrl();
    }
}
