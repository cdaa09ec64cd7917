/*
 * Fetches a short fuzzy-search list for a keyword and parses the result as rooms with RoomParser.
 * No callback is handed to the base class, and the no-argument constructor leaves keyword null.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class GetSearchRelevantListReq extends HttpTask {
    private String keyword;

    public GetSearchRelevantListReq() {
    }

    public GetSearchRelevantListReq(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public Parser createParser() {
        return new RoomParser();
    }

    @Override
    public String getUrl() {
        // Always asks for page 1 with 5 items, so the request is limited to the first five
        // matches.
        return HtmlRequestFormer.getFuzzySearchUrl(keyword, 1, 5);
    }

    @Override
    public int getRequestType() {
        return 10002008;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
