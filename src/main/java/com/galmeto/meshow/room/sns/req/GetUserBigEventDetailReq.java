/*
 * Requests big-event detail data from the URL returned by HtmlRequestFormer.getUserStatusUrl() and
 * parses it into a BigEventDetailInfo. The context goes to the base task and is also kept in a
 * field of its own. The class declares no request parameters of its own.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.struct.BigEventDetailInfo;

public class GetUserBigEventDetailReq extends HttpTaskWithErrorToast<ObjectValueParser<BigEventDetailInfo>> {
    private Context context;

    public GetUserBigEventDetailReq(Context context, IHttpCallback<ObjectValueParser<BigEventDetailInfo>> callback) {
        super(context, callback);
        this.context = context;
    }

    @Override
    public ObjectValueParser<BigEventDetailInfo> createParser() {
        // The anonymous subclass keeps BigEventDetailInfo as a reflectable type argument, which a
        // plain instance would erase.
        return new ObjectValueParser<BigEventDetailInfo>(){};
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getUserStatusUrl();
    }

    @Override
    public int getRequestType() {
        return 51140107;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
