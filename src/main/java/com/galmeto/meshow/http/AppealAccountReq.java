/*
 * Submits an account appeal and returns the server's appeal code as a String. getUrl turns the
 * AccountAppealData given to the constructor into the full request URL through HtmlRequestFormer.
 * The parser then pulls the single value stored under "appealCode".
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.struct.AccountAppealData;

public class AppealAccountReq extends HttpTaskWithErrorToast<SingleValueParser<String>> {

    AccountAppealData appealData;

    public AppealAccountReq(Context context, AccountAppealData data,
                            IHttpCallback<SingleValueParser<String>> callback) {
        super(context, callback);
        appealData = data;
    }

    @Override
    public long[] getSilentCodes() {
        // Besides 0, each code is the request type 51010109 followed by two digits, 01 to 04.
        return new long[]{0L, 5101010904L, 5101010901L, 5101010902L, 5101010903L};
    }

    @Override
    public SingleValueParser<String> createParser() {
        return new SingleValueParser<String>() {
            // This key tells the single-value parser which field of the reply to extract.
            @Override
            public String getDataKey() {
                return "appealCode";
            }
        };
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getAppealSubmitUrl(appealData);
    }

    @Override
    public int getRequestType() {
        return 51010109;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
