/*
 * Fetches from HtmlRequestFormer.getFamilyLevelUrl() and parses the reply with PlayTogetherParser,
 * reporting itself cacheable and repeatable under request type 51070201.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.PlayTogetherParser;

public class PlayTogetherReq extends HttpTaskWithErrorToast<PlayTogetherParser> {

    /**
     * Takes no Context and uses the base constructor that accepts only a callback.
     */
    public PlayTogetherReq(IHttpCallback<PlayTogetherParser> callback) {
        super(callback);

    }

    @Override
    public PlayTogetherParser createParser() {
        return new PlayTogetherParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getFamilyLevelUrl();
    }

    /**
     * The only request among these that reports itself cacheable.
     */
    @Override
    public boolean isCacheable() {
        return true;
    }

    @Override
    public int getRequestType() {
        return 51070201;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

}
