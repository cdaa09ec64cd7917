/*
 * Sends one same-city operation code to the server. The constructor stores the code and callback,
 * getUrl turns the code into the full URL through HttpRequestFormer.getOperateUrl, and RcParser
 * reads only the result code of the reply.
 */
package com.galmeto.meshow.http;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * 同城操作接口
 */
public class OperateSameCityReq extends HttpTaskWithErrorToast<RcParser> {

    private int operation;

    /**
     * Unlike most requests here, no Context is passed to the base class.
     */
    public OperateSameCityReq(int operation, IHttpCallback<RcParser> callback) {
        super(callback);
        this.operation = operation;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getOperateUrl(operation);
    }

    @Override
    public int getRequestType() {
        return 51010113;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
