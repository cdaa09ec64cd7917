/*
 * Fetches one page of rooms related to an actor, parsed by MyAnchorParser, from a URL that
 * HtmlRequestFormer.getCdnListUrl builds from actorId and pageIndex. Like GetUserLastReadTimeReq,
 * it extends the base task without a type argument, so createParser() returns a plain Parser. The
 * two constructors differ only in whether a Context reaches super.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.MyAnchorParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class GetUserRelativeRoomsReq extends HttpTask {
    private int actorId;
    private int pageIndex;

    public GetUserRelativeRoomsReq(Context context, IHttpCallback<MyAnchorParser> callback, int actorId, int pageIndex) {
        super(context, callback);
        this.actorId = actorId;
        this.pageIndex = pageIndex;
    }

    @Override
    public Parser createParser() {
        return new MyAnchorParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getCdnListUrl(actorId, pageIndex);
    }

    /**
     * Stores the same actorId and pageIndex as the Context constructor, so getUrl() builds the
     * same URL.
     */
    public GetUserRelativeRoomsReq(IHttpCallback<MyAnchorParser> callback, int actorId, int pageIndex) {
        super(callback);
        this.actorId = actorId;
        this.pageIndex = pageIndex;
    }

    @Override
    public int getRequestType() {
        return 55000001;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

}
