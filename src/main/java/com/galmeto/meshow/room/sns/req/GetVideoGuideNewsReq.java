/*
 * Requests a recommended video news list for a user, with the URL from HtmlRequestFormer and
 * failures reported through the error-toast task base. The reply is parsed as a hot-news list.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.HotNewsListParser;

public class GetVideoGuideNewsReq extends HttpTaskWithErrorToast {


    String userId;
    public GetVideoGuideNewsReq(String userId,IHttpCallback<HotNewsListParser> httpCallback) {
        super(httpCallback);
        this.userId = userId;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public Parser createParser() {
        // This anonymous HotNewsListParser answers getHotNewsKey with "videoList", so the request
        // uses that key in place of whatever the base parser returns.
        return new HotNewsListParser(){
            @Override
            public String getHotNewsKey() {
                return "videoList";
            }
        };
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getRecommendNewsUrl(userId);
    }

    @Override
    public int getRequestType() {
        return 20006031;
    }
}
