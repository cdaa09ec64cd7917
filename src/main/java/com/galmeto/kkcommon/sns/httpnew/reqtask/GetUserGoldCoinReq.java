/*
 * Requests the value that HttpRequestFormer.getIncomeUrl names and parses it with
 * GetUserGoldCoinParser. The base error-toast task calls getUrl and createParser and gives the
 * result to the callback.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.GetUserGoldCoinParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class GetUserGoldCoinReq extends HttpTaskWithErrorToast<GetUserGoldCoinParser> {

    public GetUserGoldCoinReq(Context context, IHttpCallback<GetUserGoldCoinParser> cb) {
        super(context, cb);
    }

    @Override
    public GetUserGoldCoinParser createParser() {
        return new GetUserGoldCoinParser();
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getIncomeUrl();
    }

    @Override
    public int getRequestType() {
        return 51030106;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
