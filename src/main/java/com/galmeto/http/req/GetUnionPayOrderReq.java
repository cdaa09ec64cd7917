/*
 * An HTTP task that requests a UnionPay order for a user, amount and channel. Its reply is parsed
 * by UnionPayOrderParser.
 */
package com.galmeto.http.req;

import com.galmeto.http.parser.UnionPayOrderParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;

public class GetUnionPayOrderReq extends HttpTask<UnionPayOrderParser> {

    int userId;
    long amount;
    int channelId;

    @Override
    public UnionPayOrderParser createParser() {
        return new UnionPayOrderParser();
    }

    @Override
    public String getUrl() {
        // Null is always passed as the last URL argument.
        return HttpRequestFormer.getUnionPayOrderUrl(userId, amount, channelId, null);
    }

    @Override
    public boolean isSecure() {
        return true;
    }

    @Override
    public int getRequestType() {
        return 10005026;
    }
}
