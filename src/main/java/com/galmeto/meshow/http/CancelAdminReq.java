/*
 * Sends one user id in a URL from HtmlRequestFormer.getRoomFollowUrl and reads only the result
 * code; the request type is 10003020.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class CancelAdminReq extends HttpTaskWithErrorToast<RcParser> {
    long adminUserId;

    public CancelAdminReq(Context context, long adminUserId) {
        // Built without a callback, so only the context reaches the base.
        super(context);
        this.adminUserId = adminUserId;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getRoomFollowUrl(adminUserId);
    }

    @Override
    public int getRequestType() {
        return 10003020;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

}
