/*
 * Abstract HttpTaskV2 base that only fixes the viewer type at 3, the same value
 * HttpTaskWithErrorDialog returns.
 */
package com.galmeto.kkcommon.sns.httpnew;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.Parser;

abstract public class HttpTaskV2ErrorDialog<T extends Parser> extends HttpTaskV2<T> {

    public HttpTaskV2ErrorDialog(Context context, IHttpCallback<T> callback) {
        super(context, callback);
    }

    @Override
    public int getViewerType() {
        return 3;
    }
}
