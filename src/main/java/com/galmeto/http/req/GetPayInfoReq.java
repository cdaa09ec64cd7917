/*
 * Wraps one HttpTask whose URL comes from HttpRequestFormer.getAlipayInfoUrl and whose response
 * goes to a new AlipayInfoParser; it is repeatable and reports a fixed request type.
 */
package com.galmeto.http.req;

import com.galmeto.kkcommon.sns.http.parser.AlipayInfoParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.struct.PayParams;

public class GetPayInfoReq extends HttpTask<AlipayInfoParser> {
    private PayParams payParams;

    public GetPayInfoReq(PayParams payParams, IHttpCallback<AlipayInfoParser> callBack) {
        super(callBack);
        this.payParams = payParams;
    }

    @Override
    public AlipayInfoParser createParser() {
        return new AlipayInfoParser();
    }

    @Override
    public String getUrl() {
        // Five fields are read from payParams each time getUrl runs, so changes made to that
        // object after construction show up in the URL; a null payParams throws here.
        return HttpRequestFormer.getAlipayInfoUrl(payParams.productId, payParams.amount, payParams.channel, payParams.orderId, payParams.payToken);
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getRequestType() {
        return 10005062;
    }
}
