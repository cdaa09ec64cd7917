/*
 * Builds a rank list request whose full URL comes from HttpRequestFormer.getTotalRanksUrl using
 * userId, rankType and rankPeriod, and parses the reply with a MeShowRankListParser.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.meshow.room.sns.httpparser.MeShowRankListParser;

public class TotalRanksReq extends HttpTask<MeShowRankListParser> {

    private int rankPeriod;



    /**
     * Reports the fixed request type 80010010.
     */
    @Override
    public int getRequestType() {
        return 80010010;
    }

    private int rankType;
    private long userId;

    @Override
    public MeShowRankListParser createParser() {
        return new MeShowRankListParser();
    }


    /**
     * Unlike the path-based requests in this package, this supplies the whole URL rather than a
     * path.
     */
    @Override
    public String getUrl() {
        return HttpRequestFormer.getTotalRanksUrl(userId, rankType, rankPeriod);
    }

    @Override
    public boolean isSingleTask() {
        return true;
    }

}
