/*
 * Fetches an actor's price data from the URL built by HtmlRequestFormer.getActorDetailUrl and
 * parses it with GetActorPriceParser.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.GetActorPriceParser;

public class GetActorPriceReq extends HttpTaskWithErrorToast<GetActorPriceParser> {
    private long actorId;

    /**
     * Leaves actorId at 0, so getUrl passes 0 to getActorDetailUrl.
     */
    public GetActorPriceReq() {
    }

    public GetActorPriceReq(long actorId) {
        this.actorId = actorId;
    }

    @Override
    public GetActorPriceParser createParser() {
        return new GetActorPriceParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getActorDetailUrl(actorId);
    }

    @Override
    public int getRequestType() {
        return 50001106;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
