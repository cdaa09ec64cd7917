/*
 * Requests one page of a rank list for a user from the URL that HttpRequestFormer.getDailyRanksUrl
 * builds, and parses it with MeShowRankListParser under request type 80010009.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.meshow.room.sns.httpparser.MeShowRankListParser;

public class DailyRanksReq extends HttpTask<MeShowRankListParser> {
    /**
     * This constructor leaves userId, pageNum and pageSize at 0, so getUrl then builds the URL
     * from zeros.
     */
    public DailyRanksReq() {
    }

    public DailyRanksReq(long userId, int pageNum, int pageSize) {
        this.userId = userId;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    @Override
    public MeShowRankListParser createParser() {
        return new MeShowRankListParser();
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getDailyRanksUrl(userId, pageNum, pageSize);
    }

    @Override
    public boolean shouldCallback() {
        return true;
    }

    private int pageNum;
    private int pageSize;
    private long userId;

    @Override
    public int getRequestType() {
        return 80010009;
    }
}
