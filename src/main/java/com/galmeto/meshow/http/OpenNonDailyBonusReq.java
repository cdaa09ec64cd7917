/*
 * Opens a non-daily bonus, chosen by its id, for the logged-in user. The constructor stores
 * bonusId, getUrl hands it to HttpRequestFormer, and OpenNonDailyBonusParser reads the reply.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.http.parser.OpenNonDailyBonusParser;

/**
 * 打开非每日红包
 */
public class OpenNonDailyBonusReq extends HttpTaskWithErrorToast<OpenNonDailyBonusParser> {

    // 红包id
    private long bonusId;

    public OpenNonDailyBonusReq(Context context, long bonusId, IHttpCallback<OpenNonDailyBonusParser> callback) {
        super(context, callback);
        // bonusId is a long and is not checked, so a zero or negative id reaches the URL builder
        // as it is.
        this.bonusId = bonusId;
    }

    @Override
    public OpenNonDailyBonusParser createParser() {
        return new OpenNonDailyBonusParser();
    }

    @Override
    public long[] getSilentCodes() {
        // Only 0 and 40010002 are silent here, the same pair as in the two bonus list requests.
        return new long[]{0L, 40010002L};
    }

    @Override
    public int getRequestType() {
        return 52050204;
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getOpenNonDailyBonusUrl(bonusId);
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
