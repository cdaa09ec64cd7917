/*
 * Asks for the non-daily bonus list of the logged-in user through HttpTaskWithErrorToast. That
 * base class takes a full URL, a numeric request type and a silent-code list, rather than a path
 * and flags. A dedicated GetNonDailyBonusListParser reads the reply.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.meshow.http.parser.GetNonDailyBonusListParser;

/**
 * 查询非每日红包列表
 */
public class GetNonDailyBonusListReq extends HttpTaskWithErrorToast<GetNonDailyBonusListParser> {

    private int bonusType;
    private long bonusId;

    public GetNonDailyBonusListReq(Context context, IHttpCallback<GetNonDailyBonusListParser> callback) {
        super(context, callback);
    }

    @Override
    public GetNonDailyBonusListParser createParser() {
        return new GetNonDailyBonusListParser();
    }

    @Override
    public long[] getSilentCodes() {
        // Result code 0 is listed together with 40010002, so both codes are returned to the base
        // class as silent codes.
        return new long[]{0L, 40010002L};
    }

    @Override
    public int getRequestType() {
        return 52050202;
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getNonDailyBonusListUrl(bonusType, bonusId);
    }

    @Override
    public boolean needLogin() {
        return true;
    }

    /** Delivered on the main thread: the bonus screen updates its views from the answer. */
    @Override
    public boolean isRepeatable() {
        return true;
    }
}
