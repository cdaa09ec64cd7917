/*
 * Fetches payment configuration info and reads the reply with PaymentConfigInfoParser; the URL
 * comes from HttpRequestFormer.getVersionUrl with no arguments, and the request type is 10011001.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.PaymentConfigInfoParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class PaymentConfigInfoReq extends HttpTask<PaymentConfigInfoParser> {
    /**
     * Holds no request data; only the callback is passed up to HttpTask.
     */
    public PaymentConfigInfoReq(IHttpCallback<PaymentConfigInfoParser> callback) {
        super(callback);
    }

    @Override
    public PaymentConfigInfoParser createParser() {
        return new PaymentConfigInfoParser();
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getVersionUrl();
    }

    @Override
    public int getRequestType() {
        return 10011001;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
