/*
 * Fetches bonus question info from the URL that HttpRequestFormer.getBonusQuestionInfoUrl gives
 * without arguments. It parses the reply with GetBonusQuestionInfoParser for the callback passed
 * at construction, under request type 51050211.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.httpparser.GetBonusQuestionInfoParser;

public class GetBonusQuestionInfoReq extends HttpTaskWithErrorToast<GetBonusQuestionInfoParser> {
    public  GetBonusQuestionInfoReq(Context context, IHttpCallback<GetBonusQuestionInfoParser> callback) {
         super(context,  callback);
    }


    @Override
    public GetBonusQuestionInfoParser createParser() {
        return new GetBonusQuestionInfoParser();
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getBonusQuestionInfoUrl();
    }

    @Override
    public long[] getSilentCodes() {
        // Returns two result codes, 0 and 40010002, to the silent-code hook of the error-toast
        // base class, building a fresh array on each call.
        return new long[] {
            0L,
            40010002L
        };
    }

    @Override
    public int getRequestType() {
        return 51050211;
    }

    @Override
    public boolean shouldCallback() {
        return true;
    }
}
