/*
 * An HTTP task that requests QQ wallet payment info. Its URL is built from the user, amount,
 * channel and QQ credentials, and the reply is parsed by a new QQWalletParser.
 */
package com.galmeto.http.req;

import com.galmeto.kkcommon.sns.http.parser.QQWalletParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class GetQQWalletInfoReq extends HttpTask<QQWalletParser> {

    int userId;
    long amount;
    int channelId;
    String openId;
    String accessToken;

    /**
     * The chargePrice argument is stored as channelId and sent in the channel position of the URL.
     */
    public GetQQWalletInfoReq(int userId, long amount, int chargePrice, String openid, String accessToken
            , IHttpCallback<QQWalletParser> callback) {
        super(callback);
        this.userId = userId;
        this.amount = amount;
        this.channelId = chargePrice;
        this.openId = openid;
        this.accessToken = accessToken;
    }

    @Override
    public QQWalletParser createParser() {
        return new QQWalletParser();
    }

    @Override
    public String getUrl() {
        // 39 is passed as a fixed argument, and the last two arguments are the open id and access token.
        return HttpRequestFormer.getQQWalletInfoUrl(userId, amount, 39, channelId, openId, accessToken);
    }

    @Override
    public boolean isSecure() {
        // Marks the request as secure for the HTTP task framework.
        return true;
    }

    @Override
    public int getRequestType() {
        return 418;
    }

}
