/*
 * Sends a drawdown serial number and a reason in a URL from HtmlRequestFormer.getVerifyUrl and
 * passes the result code to the callback. The constructor stores both values unchanged, so a null
 * or empty reason goes through as given.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

/**
 * 取消提款
 *
 */
public class CancelDrawDownReq extends HttpTaskWithErrorToast<RcParser> {

    private long drawDownId;        //提款流水号
    private String reason;

    public CancelDrawDownReq(Context context, long drawDownId, String reason, IHttpCallback<RcParser> callback) {
        super(context, callback);
        this.drawDownId = drawDownId;
        this.reason = reason;
    }

    @Override
    public long[] getSilentCodes() {
        // Besides 0, each code is the request type 51010115 followed by 01 or 02.
        return new long[]{0L, 5101011501L, 5101011502L};
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getVerifyUrl(drawDownId, reason);
    }

    @Override
    public int getRequestType() {
        return 51010115;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
