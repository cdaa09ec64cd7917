/*
 * Looks up recommender info for a caller-supplied code at /friend/get/leader/info and parses it
 * into RecommenderInfo. The user id and token come from the normal parameter flags. The error set
 * is widened with ErrorFactoryV2's general errors, and two result codes are listed as silent.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.RecommenderInfo;

public class GetFriendRecommenderReq extends HttpTaskV2ErrorToast<DataValueParser<RecommenderInfo>> {

    @HttpParam
    private String code;


    public GetFriendRecommenderReq(Context context,  String code,IHttpCallback<DataValueParser<RecommenderInfo>> cb) {
        super(context, cb);
        this.code = code;
    }

    @Override
    public DataValueParser<RecommenderInfo> createParser() {
        return new DataValueParser<RecommenderInfo>(){};
    }

    @Override
    public long[] getSilentCodes() {
        return new long[]{
                0,
                40010005
        };
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder errorBuilder) {
        // The base configuration runs first, and the general V2 errors are then registered on the
        // same builder.
        super.configureErrors(errorBuilder);
        ErrorFactoryV2.registerGeneralErrors(errorBuilder);
    }

    @Override
    public int getNormalParamFlags() {
        return NormalParam.USER_ID | NormalParam.TOKEN;
    }

    @Override
    protected String getPath() {
        return "/friend/get/leader/info";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
