/*
 * Describes one HTTP request as an HttpTask: the constructor stores nine request values and raises
 * both timeouts, getUrl feeds them in order to HttpRequestFormer.getCardPayUrl and logs the
 * resulting URL, and an ObjectValueParser typed to FillMoneyInfo reads the response.
 */
package com.galmeto.http.req;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.FillMoneyInfo;
import com.galmeto.kkcommon.util.Log;

public class FillMoneyReq extends HttpTask<ObjectValueParser<FillMoneyInfo>> {
    /**
     * The same 90000 value is applied to both connectTimeout and readTimeout.
     */
    private final int timeout = 90000;
    int appId;
    int payType;
    String account;
    String remark;
    int amount;
    long timestamp;
    int platform;
    String accessToken;
    String signKey;

    public FillMoneyReq(int appId, int payType, String account, String remark, int amount, long timestamp, int platform, String accessToken, String signKey, IHttpCallback<ObjectValueParser<FillMoneyInfo>> callBack) {
        super(callBack);
        // Set after super(callBack) returns, so these are the values in place once construction
        // ends.
        connectTimeout = timeout;
        readTimeout = timeout;
        this.accessToken = accessToken;
        this.account = account;
        this.amount = amount;
        this.payType = payType;
        this.remark = remark;
        this.platform = platform;
        this.signKey = signKey;
        this.appId = appId;
        this.timestamp = timestamp;
    }

    @Override
    public ObjectValueParser<FillMoneyInfo> createParser() {
        // The empty braces make an anonymous subclass, which keeps FillMoneyInfo as its superclass
        // type argument at runtime.
        return new ObjectValueParser<FillMoneyInfo>() {
        };
    }

    @Override
    public String getUrl() {
        String url = HttpRequestFormer.getCardPayUrl(appId, payType, account, remark, amount, timestamp, platform, accessToken, signKey);
        Log.logDoTaskMsgIn(tag, "getRequestUrl return " + url);
        return url;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getRequestType() {
        return 10005017;
    }
}
