/*
 * Asks whether the user may use the activity expression and reads the Boolean under
 * "hasExpression" from the status URL. The result can be cached: isCacheable returns true and
 * getCacheVersion supplies a fixed version for it.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class HasActivityEmotionAuthReq extends HttpTaskWithErrorToast {

    public HasActivityEmotionAuthReq(Context context, IHttpCallback<SingleValueParser<Boolean>> httpCallback) {
        super(context, httpCallback);
    }

    @Override
    public SingleValueParser<Boolean> createParser() {
        return new SingleValueParser<Boolean>() {
            @Override
            public String getDataKey() {
                return "hasExpression";
            }
        };
    }

    /**
     * The URL takes no arguments, so every instance targets the same address.
     */
    @Override
    public String getUrl() {
        return HtmlRequestFormer.getActivityStatusUrl();
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getRequestType() {
        return 50002015;
    }

    @Override
    public int getCacheVersion() {
        return 60000;
    }

    @Override
    public boolean isCacheable() {
        return true;
    }
}
