/*
 * Fetches the URL from HtmlRequestFormer.getTokenSyncUrl, tagged with request type 51090102, and
 * reads an Integer from the reply's "status" key.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class CheckReportReq extends HttpTaskWithErrorToast<SingleValueParser<Integer>> {

    @Override
    public SingleValueParser<Integer> createParser() {
        // The override points the SingleValueParser at "status" instead of its default key. The
        // class has no constructor of its own, so it is built with the default one.
        return new SingleValueParser<Integer>() {
            @Override
            public String getDataKey() {
                return "status";
            }
        };
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getTokenSyncUrl();
    }

    @Override
    public int getRequestType() {
        return 51090102;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

}
