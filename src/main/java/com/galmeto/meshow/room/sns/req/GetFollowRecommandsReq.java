/*
 * Requests a page of recommended rooms, using pageIndex in the count-list URL and RoomParser for
 * the body. It takes no Context, and equality adds pageIndex to the parent's check. It does not
 * override isRepeatable, so the parent's answer applies.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

/**
 * 获取关注推荐主播列表
 */
public class GetFollowRecommandsReq extends HttpTask<RoomParser> {

    /**
     * Final, so the hashCode built from it cannot change after construction.
     */
    private final int pageIndex;

    public GetFollowRecommandsReq(int pageIndex, IHttpCallback<RoomParser> callback) {
        super(callback);
        this.pageIndex = pageIndex;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        GetFollowRecommandsReq that = (GetFollowRecommandsReq) o;

        return pageIndex == that.pageIndex;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + pageIndex;
        return result;
    }

    @Override
    public RoomParser createParser() {
        return new RoomParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getCountListUrl(pageIndex);
    }

    @Override
    public int getRequestType() {
        return 10002003;
    }
}
