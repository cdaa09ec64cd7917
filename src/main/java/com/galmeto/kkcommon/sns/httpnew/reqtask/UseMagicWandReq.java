/*
 * Requests use of a magic wand item. HttpRequestFormer builds the URL from wandUserId, the literal
 * 1 and wandItemId, and the reply is read by RcParser.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;

public class UseMagicWandReq extends HttpTaskWithErrorToast<RcParser> {

    private long wandUserId, wandItemId;

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getMagicWandUrl(wandUserId, 1, wandItemId);
    }

    @Override
    public int getRequestType() {
        return 51011302;
    }
}
