/*
 * Repeatable request for the home page's weekly star data, built from getRecommendTagUrl and
 * parsed by HomeWeeklyGiftParser. The class has no constructor, so no callback is passed to the
 * base.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.HomeWeeklyGiftParser;

public class HomeWeekStarReq extends HttpTask{

    @Override
    public Parser createParser() {
        return new HomeWeeklyGiftParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getRecommendTagUrl();
    }

    @Override
    public int getRequestType() {
        return 10002074;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
