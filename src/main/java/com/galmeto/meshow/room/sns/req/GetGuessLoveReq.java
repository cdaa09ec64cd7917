/*
 * Fetches recommended rooms from the recommend-family URL and parses them with RoomParser.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

/**
 * No constructor is declared, so the parent's no-argument constructor runs and no callback is
 * passed in.
 */
public class GetGuessLoveReq extends HttpTaskWithErrorToast<RoomParser> {

    @Override
    public RoomParser createParser() {
        return new RoomParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getRecommendFamilyUrl();
    }

    @Override
    public int getRequestType() {
        return 51070108;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
