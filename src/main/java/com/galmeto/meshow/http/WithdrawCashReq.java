/*
 * Asks the server to withdraw a given integer amount, with the URL built by
 * HtmlRequestFormer.getWithdrawUrl. The reply is read by an anonymous RcParser, and the request is
 * marked repeatable. The superclass receives the Context and callback, and getSilentCodes gives it
 * 0, two general codes and a long run of withdrawal-specific codes.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class WithdrawCashReq extends HttpTaskWithErrorToast<RcParser> {

    private int amount;

    public WithdrawCashReq(Context context, int amount, IHttpCallback<RcParser> callback) {
        super(context, callback);
        this.amount = amount;
    }

    @Override
    public long[] getSilentCodes() {
        // The L suffix is required on the 51010608xx codes because they exceed int's maximum of
        // 2147483647. The run goes from 5101060801 to 5101060823 but does not contain 5101060812.
        return new long[]{0, 10000001L, 10000000L
                , 5101060801L
                , 5101060802L
                , 5101060803L
                , 5101060804L
                , 5101060805L
                , 5101060806L
                , 5101060807L
                , 5101060808L
                , 5101060809L
                , 5101060810L
                , 5101060811L
                , 5101060813L
                , 5101060814L
                , 5101060815L
                , 5101060816L
                , 5101060817L
                , 5101060818L
                , 5101060819L
                , 5101060820L
                , 5101060821L
                , 5101060822L
                , 5101060823L};
    }

    @Override
    public RcParser createParser() {
        // The empty anonymous subclass adds no behaviour, so parsing is exactly that of RcParser.
        return new RcParser() {};
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getWithdrawUrl(amount);
    }

    @Override
    public int getRequestType() {
        return 51010607;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
