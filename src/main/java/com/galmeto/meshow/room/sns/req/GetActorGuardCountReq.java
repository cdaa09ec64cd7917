/*
 * Reads an actor guard count from the URL built by HtmlRequestFormer.getActorVerifyUrl, taking the
 * integer found under the key "count". The class declares no constructor and gives no type
 * argument to its base class.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class GetActorGuardCountReq extends HttpTaskWithErrorToast {
    private long actorId;

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // The cast keeps only the low 32 bits of actorId: 4294967303 (2^32 + 7) contributes 7.
        return 31 * result + (int) actorId;
    }

    @Override
    public boolean equals(Object o) {
        return false;
    }

    @Override
    public SingleValueParser<Integer> createParser() {
        return new SingleValueParser<Integer>() {
            @Override
            public String getDataKey() {
                return "count";
            }
        };
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getActorVerifyUrl(actorId);
    }

    @Override
    public int getRequestType() {
        return 51010501;
    }
    
    @Override
    public boolean isRepeatable() {
        return true;
    }
}
