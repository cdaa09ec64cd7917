/*
 * Request task that checks whether a wish payment succeeded, using the public wishId field and an
 * RcParser.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;

public class CheckPayWishSuccess extends HttpTask<RcParser> {
    /**
     * There is no constructor, so the caller must set this before the task runs; only getUrl reads
     * it.
     */
    public String wishId;
    @Override
    public boolean needCheckResult() {
        return true;
    }

    @Override
    public int getRequestType() {
        return 51050511;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getCheckPayWishSuccessUrl(wishId);
    }

}
