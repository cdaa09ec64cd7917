/*
 * Abstract HttpTaskV2 base that mirrors all four HttpTaskV2 constructors and only fixes the viewer
 * type at 1. That is the same value HttpTaskWithErrorToast returns for requests based on HttpTask.
 */
package com.galmeto.kkcommon.sns.httpnew;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.Parser;

abstract public class HttpTaskV2ErrorToast<T extends Parser> extends HttpTaskV2<T> {
    public HttpTaskV2ErrorToast(Context context, IHttpCallback<T> callback) {
        super(context, callback);
    }

    public HttpTaskV2ErrorToast(Context context) {
        super(context);
    }

    public HttpTaskV2ErrorToast() {
        super();
    }

    public HttpTaskV2ErrorToast(IHttpCallback<T> callback) {
        super(callback);
    }

    @Override
    public int getViewerType() {
        return 1;
    }
}
