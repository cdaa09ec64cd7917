/*
 * Fetches a list from the URL that HtmlRequestFormer.getRepresentListUrl builds from actorId and
 * then userId, in that order, and parses it with RepresentListParser under request type 51020101.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.RepresentListParser;

public class GetRepresentListReq extends HttpTaskWithErrorToast<RepresentListParser> {

    /**
     * This field is package-private, as actorId below is, so only code in this package can set it.
     */
    long userId;
    long actorId;

    @Override
    public RepresentListParser createParser() {
        return new RepresentListParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getRepresentListUrl(actorId, userId);
    }

    @Override
    public long[] getSilentCodes() {
        // The codes 0 and 10000000 go to the silent-code hook of the error-toast base class.
        return new long[]{
                0L, 10000000L
        };
    }

    @Override
    public int getRequestType() {
        return 51020101;
    }

    @Override
    public boolean shouldCallback() {
        return true;
    }
}
