/*
 * Abstract HttpTask base that mirrors all four HttpTask constructors and only fixes the viewer
 * type at 1. CancelFollowReq builds on it, as HttpTaskV2ErrorToast does for HttpTaskV2 requests.
 */
package com.galmeto.kkcommon.sns.httpnew;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.Parser;

public abstract class HttpTaskWithErrorToast<T extends Parser> extends HttpTask<T> {
    public HttpTaskWithErrorToast(Context context, IHttpCallback<T> callback) {
        super(context, callback);
    }

    public HttpTaskWithErrorToast(Context context) {
        super(context);
    }

    public HttpTaskWithErrorToast() {
        super();
    }

    public HttpTaskWithErrorToast(IHttpCallback<T> callback) {
        super(callback);
    }

    @Override
    public int getViewerType() {
        return 1;
    }
}
