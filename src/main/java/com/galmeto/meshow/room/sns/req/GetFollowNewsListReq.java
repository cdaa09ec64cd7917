/*
 * Fetches a page of news from followed users, building the URL from typeId and pageIndex and
 * parsing it with UserNewListParser. equals and hashCode extend the parent's versions with both
 * fields, so two requests match only if typeId and pageIndex also agree.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.UserNewListParser;

public class GetFollowNewsListReq extends HttpTaskWithErrorToast {
    /**
     * Package-private and not final; changing either field after the object is hashed alters
     * hashCode.
     */
    int typeId;
    int pageIndex;

    public GetFollowNewsListReq(Context context, int typeId, int pageIndex, IHttpCallback<UserNewListParser> callback) {
        super(context, callback);
        this.typeId = typeId;
        this.pageIndex = pageIndex;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        GetFollowNewsListReq that = (GetFollowNewsListReq) o;

        if (typeId != that.typeId) return false;
        if (pageIndex != that.pageIndex) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Example: with a parent hash h, typeId 2 and pageIndex 3 give (31h + 2) * 31 + 3 = 961h +
        // 65; int overflow simply wraps.
        result = 31 * result + typeId;
        result = 31 * result + pageIndex;
        return result;
    }

    @Override
    public Parser createParser() {
        return new UserNewListParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getFollowedNewsUrl(typeId, pageIndex);
    }

    @Override
    public int getRequestType() {
        return 20000403;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
