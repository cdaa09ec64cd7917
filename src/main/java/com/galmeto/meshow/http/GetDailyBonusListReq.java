/*
 * Requests the daily bonus list through the older HttpTaskWithErrorToast model. The request is
 * identified by a fixed request type number and a URL from HttpRequestFormer. The reply is parsed
 * by GetDailyBonusListParser, and the callback goes to the base constructor.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.meshow.http.parser.GetDailyBonusListParser;

/**
 *  获取每日奖励列表
 */
public class GetDailyBonusListReq extends HttpTaskWithErrorToast<GetDailyBonusListParser> {

    public GetDailyBonusListReq(Context context, IHttpCallback<GetDailyBonusListParser> callback) {
        super(context, callback);
    }

    @Override
    public GetDailyBonusListParser createParser() {
        return new GetDailyBonusListParser();
    }

    @Override
    public int getRequestType() {
        return 52050203;
    }

    @Override
    public long[] getSilentCodes() {
        // Lists two codes, 0 and 40010002; GetBonusCountReq adds 10000000 to the same pair.
        return new long[]{0, 40010002};
    }

    @Override
    public boolean isLoginRequired() {
        return true;
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getDailyBonusListUrl();
    }

    /** Delivered on the main thread: the bonus screen updates its views from the answer. */
    @Override
    public boolean isRepeatable() {
        // Returns true, whereas the other requests here keep the inherited value; the base task
        // decides what the flag changes.
        return true;
    }
}
