/*
 * Requests a big-event content list from the URL that HtmlRequestFormer.getUserPointUrl returns,
 * and parses the reply into a BigEventContentList object.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.struct.BigEventContentList;

public class BigEventContentListReq extends HttpTaskWithErrorToast<ObjectValueParser<BigEventContentList>> {

    /**
     * A public copy of the same context that the constructor also passes to the superclass.
     */
    public Context context;

    public BigEventContentListReq(Context context, IHttpCallback<ObjectValueParser<BigEventContentList>> callback) {
        super(context, callback);
        this.context = context;
    }

    @Override
    public ObjectValueParser<BigEventContentList> createParser() {
        // The empty braces create an anonymous subclass, which keeps the BigEventContentList type
        // argument in that class's generic superclass where reflection can read it; a plain new
        // would erase it.
        return new ObjectValueParser<BigEventContentList>() {
        };
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getUserPointUrl();
    }

    @Override
    public int getRequestType() {
        return 51140109;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
