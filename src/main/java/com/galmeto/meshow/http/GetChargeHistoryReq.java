/*
 * Fetches one page of a user's charge history from a start time, with the full URL built by
 * HtmlRequestFormer.getTimeRangeListUrl from userId, startTime and pageIndex. The reply is parsed
 * into the nested ChargeHistoryInfo, whose totals and recordList reach the callback. The class
 * extends the raw HttpTaskWithErrorToast type, so only the constructor and createParser signatures
 * tie the parser type to the callback.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.struct.ChargeHistory;

import java.util.List;

public class GetChargeHistoryReq extends HttpTaskWithErrorToast {

    private int pageIndex;
    private long userId;
    private long startTime;

    public GetChargeHistoryReq(Context context, long userId, long startTime, int pageIndex, IHttpCallback<ObjectValueParser<ChargeHistoryInfo>> callback) {
        super(context, callback);
        this.pageIndex = pageIndex;
        this.userId = userId;
        this.startTime = startTime;
    }

    @Override
    public ObjectValueParser<ChargeHistoryInfo> createParser() {
        return new ObjectValueParser<ChargeHistoryInfo>() {
        };
    }


    @Override
    public String getUrl() {
        return HtmlRequestFormer.getTimeRangeListUrl(userId, startTime, pageIndex);
    }

    @Override
    public int getRequestType() {
        return 10005005;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    /**
     * Keep marks the class to be preserved during code shrinking, so the public fields the parser
     * fills keep their names.
     */
    @Keep
    public static class ChargeHistoryInfo {
        public int chargeTotal;
        public int pageTotal;
        public List<ChargeHistory> recordList;
    }
}
