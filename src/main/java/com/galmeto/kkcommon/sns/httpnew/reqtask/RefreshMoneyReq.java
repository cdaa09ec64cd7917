/*
 * Refreshes the account balance with a URL from HttpRequestFormer.getInfoUrl, which takes no
 * arguments, and parses the reply with RefreshMoneyParser.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.RefreshMoneyParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * 刷新账户余额
 */

public class RefreshMoneyReq extends HttpTask<RefreshMoneyParser> {
    long userId;

    /**
     * The callback comes first and the user id second, the reverse of the argument order most
     * requests here use.
     */
    public RefreshMoneyReq(IHttpCallback<RefreshMoneyParser> callback, long userId) {
        super(callback);
        this.userId = userId;
    }

    @Override
    public RefreshMoneyParser createParser() {
        return new RefreshMoneyParser();
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getInfoUrl();
    }

    @Override
    public int getRequestType() {
        return 10005030;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
