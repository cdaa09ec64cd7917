/*
 * Sets a room's poster through the HttpTaskWithErrorToast path. HttpRequestFormer builds the full
 * URL from roomId and posterId, getRequestType supplies the request type number, and RcParser
 * reads the result code.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class SetPosterReq extends HttpTaskWithErrorToast<RcParser> {

    private long roomId, posterId;

    /**
     * Unlike SetActionWishGoodsReq, this request takes a Context and a callback and hands them to
     * the base constructor.
     */
    public SetPosterReq(Context context, long roomId, long posterId, IHttpCallback<RcParser> callback) {
        super(context, callback);
        this.roomId = roomId;
        this.posterId = posterId;
    }

    @Override
    public int getRequestType() {
        return 10004017;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getSetPosterUrl(roomId, posterId);
    }

}
