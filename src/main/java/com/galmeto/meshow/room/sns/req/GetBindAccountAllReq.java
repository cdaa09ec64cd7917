/*
 * Calls the URL built by HtmlRequestFormer.getSafeLoginUrl from a login token and login type, and
 * reads only the result code through RcParser.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class GetBindAccountAllReq extends HttpTaskWithErrorToast<RcParser> {
    private String bindKey;
    private int bindType;

    /**
     * The callback comes before the login arguments here; loginToken is kept as bindKey and
     * loginType as bindType.
     */
    public GetBindAccountAllReq(Context context, IHttpCallback<RcParser> callback, String loginToken, int loginType) {
        super(context, callback);
        this.bindKey = loginToken;
        this.bindType = loginType;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getSafeLoginUrl(bindKey, bindType);
    }

    @Override
    public int getRequestType() {
        return 10001009;
    }
    
    @Override
    public boolean isRepeatable() {
        return true;
    }
}
