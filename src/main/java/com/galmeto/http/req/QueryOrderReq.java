/*
 * Wraps a paged order query as an HttpTask: orderId and pageNo from the constructor go to
 * HttpRequestFormer.getPayOrderQueryUrl, and the response is parsed by a new QueryOrderParser.
 */
package com.galmeto.http.req;

import com.galmeto.http.parser.QueryOrderParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class QueryOrderReq extends HttpTask<QueryOrderParser> {
    String orderId;
    int pageNo;

    public QueryOrderReq(String orderId, int pageNo, IHttpCallback<QueryOrderParser> callback) {
        super(callback);
        this.orderId = orderId;
        this.pageNo = pageNo;
    }

    @Override
    public QueryOrderParser createParser() {
        return new QueryOrderParser();
    }

    @Override
    public String getUrl() {
        // The literal 50 sits between orderId and pageNo; pageNo is passed unchanged, with no
        // range check.
        return HttpRequestFormer.getPayOrderQueryUrl(orderId, 50, pageNo);
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getRequestType() {
        return 10005903;
    }
}
