/*
 * Fetches the URL that HtmlRequestFormer.getUserRewardUrl returns, tagged with request type
 * 50001110, and parses the reply with CheckBarParser.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.CheckBarParser;

/**
 * Extends the raw HttpTaskWithErrorToast and declares no constructor, so it is built with the
 * default one and carries no parameters.
 */
public class CheckUserBarReq extends HttpTaskWithErrorToast {

    @Override
    public Parser createParser() {
        return new CheckBarParser();
    }


    @Override
    public String getUrl() {
        return HtmlRequestFormer.getUserRewardUrl();
    }

    @Override
    public int getRequestType() {
        return 50001110;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

}
