/*
 * Sends a prize-draw request and parses the reply into a LotteryPrizeInfo; as an
 * HttpTaskWithErrorToast it is given a Context for error toasts, and getSilentCodes lists the
 * return codes kept quiet.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.LotteryPrizeInfo;

/**
 * 点击抽奖
 */
public class LotteryReq extends HttpTaskWithErrorToast<ObjectValueParser<LotteryPrizeInfo>> {

    public LotteryReq(Context context, IHttpCallback<ObjectValueParser<LotteryPrizeInfo>> callback) {
        super(context, callback);
    }

    /**
     * 0、5101030401、5101030402 为不需要 toast 错误的返回码
     */
    @Override
    public long[] getSilentCodes() {
        // A new array is built on each call, so a caller that edits the returned array cannot
        // change what later calls see.
        return new long[]{0L, 5101030401L, 5101030402L};
    }

    @Override
    public ObjectValueParser<LotteryPrizeInfo> createParser() {
        // The empty braces make an anonymous subclass, which keeps LotteryPrizeInfo in its generic
        // superclass where reflection can read it at runtime.
        return new ObjectValueParser<LotteryPrizeInfo>() {
        };
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getUserBindUrl();
    }

    @Override
    public int getRequestType() {
        return 51010304;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
