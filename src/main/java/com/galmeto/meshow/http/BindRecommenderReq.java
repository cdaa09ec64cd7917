/*
 * Posts a leader id to /friend/bind/leader and checks only the result code. The id is held in an
 * @HttpParam field, and the USER_ID and TOKEN flags are returned as the standard parameters.
 * Errors from ErrorFactoryV2's general set are added on top of the inherited ones.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class BindRecommenderReq extends HttpTaskV2ErrorToast<RcParser> {

    @HttpParam
    private long leaderId;

    public BindRecommenderReq(Context ctx, long leaderId, IHttpCallback<RcParser> cb) {
        super(ctx, cb);
        this.leaderId = leaderId;
    }


    @Override
    public RcParser createParser() {

        return new RcParser() {
        };
    }


    @Override
    public void configureErrors(HttpTask.ErrorBuilder errorBuilder) {
        // Inherited error setup runs first, then the general errors are added to the same builder.
        super.configureErrors(errorBuilder);
        ErrorFactoryV2.registerGeneralErrors(errorBuilder);
    }


    @Override
    public int getNormalParamFlags() {
        // Bitwise OR merges the two flags into one int.
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    protected String getPath() {
        return "/friend/bind/leader";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public String getMethod() {
        return "POST";
    }
}
