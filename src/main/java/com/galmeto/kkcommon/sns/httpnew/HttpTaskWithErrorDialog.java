/*
 * Abstract HttpTask base that only fixes the viewer type at 3, matching HttpTaskV2ErrorDialog.
 */
package com.galmeto.kkcommon.sns.httpnew;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.Parser;

public abstract class HttpTaskWithErrorDialog<T extends Parser> extends HttpTask<T> {
    public HttpTaskWithErrorDialog(Context context, IHttpCallback<T> callback) {
        super(context, callback);
    }

    @Override
    public int getViewerType() {
        return 3;
    }
}
