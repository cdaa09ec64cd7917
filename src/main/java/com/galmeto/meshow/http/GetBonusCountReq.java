/*
 * Requests the user's bonus count through the older HttpTaskWithErrorToast model. The request is
 * identified by a fixed request type number, takes its URL from HttpRequestFormer and is parsed by
 * a dedicated GetBonusCountParser.
 */
package com.galmeto.meshow.http;

import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.meshow.http.parser.GetBonusCountParser;

/**
 * 获取奖励数量
 */
public class GetBonusCountReq extends HttpTaskWithErrorToast<GetBonusCountParser> {

    @Override
    public GetBonusCountParser createParser() {
        return new GetBonusCountParser();
    }

    @Override
    public int getRequestType() {
        return 52050201;
    }

    @Override
    public long[] getSilentCodes() {
        // This list has one more code, 10000000, than GetDailyBonusListReq's. A new array is built
        // on every call.
        return new long[]{0, 40010002, 10000000 };
    }

    @Override
    public boolean isLoginRequired() {
        return true;
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getBonusCountUrl();
    }


}
