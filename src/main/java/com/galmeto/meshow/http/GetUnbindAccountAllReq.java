/*
 * Builds an unbind request whose URL is HtmlRequestFormer.getBindPlatformUrl for the stored
 * accountType, and reads the reply with RcParser. It extends plain HttpTask rather than an
 * error-toast variant.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class GetUnbindAccountAllReq  extends HttpTask<RcParser> {
    private int accountType;
    /**
     * Here the callback comes before accountType, unlike the sibling requests that take their
     * values first.
     */
    public GetUnbindAccountAllReq(Context context,IHttpCallback<RcParser> callback,int accountType) {
        super(context, callback);
        this.accountType = accountType;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getBindPlatformUrl(accountType);
    }

    @Override
    public int getRequestType() {
        return 10001010;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
