/*
 * Requests details for one song. songId goes to HtmlRequestFormer.getMusicDetailUrl, and a
 * SingleSingRankParser reads the reply.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.SingleSingRankParser;

/**
 * 单首歌的详情
 */
public class SingleSingRankReq extends HttpTaskWithErrorToast<SingleSingRankParser> {
    private long songId;

    /**
     * Leaves songId at 0, which getUrl then passes on as is.
     */
    public SingleSingRankReq() {
    }

    public SingleSingRankReq(long songId) {
        this.songId = songId;
    }

    @Override
    public SingleSingRankParser createParser() {
        return new SingleSingRankParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getMusicDetailUrl(songId);
    }

    @Override
    public int getRequestType() {
        return 51060303;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
