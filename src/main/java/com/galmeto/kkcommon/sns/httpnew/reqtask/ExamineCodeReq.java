/*
 * Fetches an ExamineCodeBean from the address given by HttpRequestFormer.getCodeUrl, in the older
 * HttpTask style with a fixed request type. It needs no Context and carries no values of its own.
 * An empty anonymous ObjectValueParser subclass parses the reply.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.ExamineCodeBean;

public class ExamineCodeReq extends HttpTask<ObjectValueParser<ExamineCodeBean>> {

    public ExamineCodeReq(IHttpCallback<ObjectValueParser<ExamineCodeBean>> callback) {
        super(callback);
    }

    @Override
    public ObjectValueParser<ExamineCodeBean> createParser() {
        return new ObjectValueParser<ExamineCodeBean>() {

        };
    }

    @Override
    public int getRequestType() {
        return 10007005;
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getCodeUrl();
    }

}
