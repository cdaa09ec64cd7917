/*
 * Fetches one page of a user's follow list as UserFollows, building the URL from userId, pageIndex
 * and countPerPage through HtmlRequestFormer.getRoomSourceListUrl. These fields are plain rather
 * than @HttpParam, and they reach the server by way of that URL string.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.struct.UserFollows;

public class GetUserFollowListReq extends HttpTaskWithErrorToast<ObjectValueParser<UserFollows>> {

    private int userId;
    private int pageIndex;
    private int countPerPage;

    public GetUserFollowListReq(Context context, int userId, int pageIndex, int countPerPage, IHttpCallback<ObjectValueParser<UserFollows>> callback) {
        super(context, callback);
        this.userId = userId;
        this.pageIndex = pageIndex;
        this.countPerPage = countPerPage;
    }

    @Override
    public ObjectValueParser<UserFollows> createParser() {
        // The empty anonymous body keeps UserFollows as a type argument that can be read by
        // reflection.
        return new ObjectValueParser<UserFollows>() {
        };
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getRoomSourceListUrl(userId, pageIndex, countPerPage);
    }

    @Override
    public int getRequestType() {
        return 10003021;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

}
