/*
 * An HTTP task that queries the account balance after a UnionPay payment. Its URL is built only
 * from the user token, and the reply is read by RefreshMoneyParser.
 */
package com.galmeto.http.req;

import com.galmeto.kkcommon.sns.http.parser.RefreshMoneyParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;

public class QueryUnionPayMoneyReq extends HttpTask<RefreshMoneyParser> {

    String userToken;

    @Override
    public RefreshMoneyParser createParser() {
        return new RefreshMoneyParser();
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getQueryUnionPayMoneyUrl(userToken);
    }

    @Override
    public boolean isSecure() {
        return true;
    }

    @Override
    public int getRequestType() {
        return 10005027;
    }
}
