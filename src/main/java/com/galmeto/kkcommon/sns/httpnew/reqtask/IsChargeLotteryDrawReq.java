/*
 * Asks whether the user may draw in the recharge lottery, as request type 51010306. A
 * SingleValueParser reads the Integer under the key isDraw and passes it to the callback. The
 * Context goes to the error-toast base, and the task is marked repeatable.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class IsChargeLotteryDrawReq extends HttpTaskWithErrorToast<SingleValueParser<Integer>> {

    public IsChargeLotteryDrawReq(Context context, IHttpCallback<SingleValueParser<Integer>> callback) {
        super(context, callback);
    }

    @Override
    public SingleValueParser<Integer> createParser() {
        return new SingleValueParser<Integer>() {
            @Override
            public String getDataKey() {
                // Only the value under this response key becomes the parser's Integer.
                return "isDraw";
            }
        };
    }

    @Override
    public String getUrl() {
        // getAddressCountUrl takes no arguments, so the URL carries no per-call values.
        return HttpRequestFormer.getAddressCountUrl();
    }

    @Override
    public int getRequestType() {
        return 51010306;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
