/*
 * Fetches a parser-ready newbie task list from a fixed address; every instance asks the same URL,
 * since nothing per request is stored.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.NewbieTaskListParser;

public class NewbieTaskListReq extends HttpTaskWithErrorToast<NewbieTaskListParser> {

    public NewbieTaskListReq(Context context, IHttpCallback<NewbieTaskListParser> callback) {
        super(context, callback);
    }

    @Override
    public NewbieTaskListParser createParser() {
        return new NewbieTaskListParser();
    }

    @Override
    public String getUrl() {
        // The whole address comes from HtmlRequestFormer.getSignInUrl with no arguments, so it
        // never varies between instances or calls.
        return HtmlRequestFormer.getSignInUrl();
    }

    @Override
    public int getRequestType() {
        return 52050301;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
