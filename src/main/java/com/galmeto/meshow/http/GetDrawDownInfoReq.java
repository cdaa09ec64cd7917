/*
 * Fetches a DrawDownInfo for one id from the URL built by HtmlRequestFormer.getUserCheckUrl, with
 * errors routed through the error-toast base class. The id is fixed at construction, so each id
 * needs a new request object.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.struct.DrawDownInfo;

public class GetDrawDownInfoReq extends HttpTaskWithErrorToast<ObjectValueParser<DrawDownInfo>> {

    /**
     * The only input to the URL; it is set once in the constructor and never changed.
     */
    private long drawDownId;

    public GetDrawDownInfoReq(Context ctx, long drawDownId, IHttpCallback<ObjectValueParser<DrawDownInfo>> cb) {
        super(ctx, cb);
        this.drawDownId = drawDownId;
    }

    @Override
    public ObjectValueParser<DrawDownInfo> createParser() {
        return new ObjectValueParser<DrawDownInfo>(){};
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getUserCheckUrl(drawDownId);
    }

    @Override
    public int getRequestType() {
        return 51010116;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
