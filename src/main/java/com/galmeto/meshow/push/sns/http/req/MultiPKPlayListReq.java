/*
 * Describes the HTTP request for the multi-PK play list at a fixed path, whose response is read by
 * a DataValueParser typed to MultiPKPlayData. The HttpTaskV2ErrorToast base does the sending and
 * calls the callback.
 */
package com.galmeto.meshow.push.sns.http.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.push.struct.MultiPKPlayData;

/**
 * Multi-PK play list
 */
public class MultiPKPlayListReq extends HttpTaskV2ErrorToast<DataValueParser<MultiPKPlayData>> {
    public MultiPKPlayListReq(Context context, IHttpCallback<DataValueParser<MultiPKPlayData>> callback) {
        super(context, callback);
    }

    @Override
    protected String getPath() {
        return "/pkApi/newVideoPk/playList";
    }

    @Override
    public DataValueParser<MultiPKPlayData> createParser() {
        // The empty braces create an anonymous subclass, which keeps MultiPKPlayData in the
        // parser's generic signature where reflection can read it.
        return new DataValueParser<MultiPKPlayData>() {};
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
