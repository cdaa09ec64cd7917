/*
 * Requests one page of a song ranking. rankType and pageNum go to
 * HtmlRequestFormer.getMusicPageUrl, and a SingRankParser reads the reply. Neither constructor
 * takes a Context or a callback.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.SingRankParser;

/**
 * 获取歌曲排行榜
 */
public class SingRankReq extends HttpTaskWithErrorToast<SingRankParser>{
    private int rankType;
    private int pageNum;

    /**
     * Leaves rankType and pageNum at 0, so getUrl then builds the URL from 0 and 0.
     */
    public SingRankReq() {
    }

    public SingRankReq(int rankType, int pageNum) {
        this.rankType = rankType;
        this.pageNum = pageNum;
    }

    @Override
    public SingRankParser createParser() {
        return new SingRankParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getMusicPageUrl(rankType, pageNum);
    }

    @Override
    public int getRequestType() {
        return 51060302;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

}
