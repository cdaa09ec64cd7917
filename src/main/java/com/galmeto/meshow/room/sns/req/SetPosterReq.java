/*
 * Builds a request for one user id. getUrl passes userId to HtmlRequestFormer.getResourceUrl and
 * an RcParser reads the reply code. There is no equals override, so the superclass alone decides
 * whether two instances match.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

/**
 * 设置海报
 */
public class SetPosterReq extends HttpTaskWithErrorToast<RcParser>{

    /**
     * Set once by the constructor and read only by getUrl.
     */
    private long userId;
    public SetPosterReq(Context context, long userId, IHttpCallback<RcParser> callback) {
        super(context,callback);
        this.userId = userId;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getResourceUrl(userId);
    }

    @Override
    public int getRequestType() {
        return 10004017;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
