/*
 * Requests the payment configuration using the URL from HttpRequestFormer.getVersionCheckUrl and
 * parses the reply with PaymentConfigParser; it carries no fields and is marked repeatable.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.PaymentConfigParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * 获取支付配置
 */

public class PaymentConfigReq extends HttpTask<PaymentConfigParser> {
    public PaymentConfigReq(IHttpCallback<PaymentConfigParser> callback) {
        super(callback);
    }

    @Override
    public PaymentConfigParser createParser() {
        return new PaymentConfigParser();
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getVersionCheckUrl();
    }

    @Override
    public int getRequestType() {
        // Returns 10005083, distinct from the 10011001 returned by PaymentConfigInfoReq.
        return 10005083;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
