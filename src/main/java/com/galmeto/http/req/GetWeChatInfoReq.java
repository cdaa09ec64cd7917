/*
 * Wraps one HttpTask whose URL comes from HttpRequestFormer.getWeChatInfoUrl and whose response
 * goes to a new WeChatInfoParser; it is repeatable and reports a fixed request type.
 */
package com.galmeto.http.req;

import com.galmeto.kkcommon.sns.http.parser.WeChatInfoParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.struct.PayParams;

public class GetWeChatInfoReq extends HttpTask<WeChatInfoParser> {
    private PayParams payParams;

    public GetWeChatInfoReq(PayParams payParams, IHttpCallback<WeChatInfoParser> callBack) {
        super(callBack);
        this.payParams = payParams;
    }

    @Override
    public WeChatInfoParser createParser() {
        return new WeChatInfoParser();
    }

    @Override
    public String getUrl() {
        // payParams is read when getUrl runs, not at construction; the literal 22 is always sent
        // as the third argument, between amount and channel.
        return HttpRequestFormer.getWeChatInfoUrl(payParams.productId, payParams.amount, 22, payParams.channel, payParams.orderId, payParams.payToken);
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getRequestType() {
        return 415;
    }
}
