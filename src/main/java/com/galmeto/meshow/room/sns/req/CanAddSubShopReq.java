/*
 * Asks the new HTTP server whether a sub shop can be added, and reads the answer as one Boolean.
 * Callers supply only a context and a callback; the path, the fixed parameter flags and the coupon
 * error set all come from the overrides below.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class CanAddSubShopReq extends HttpTaskV2ErrorToast<SingleValueParser<Boolean>> {


    public CanAddSubShopReq(Context context, IHttpCallback<SingleValueParser<Boolean>> callback) {
        super(context, callback);
    }

    @Override
    public SingleValueParser<Boolean> createParser() {
        return new SingleValueParser<Boolean>() {
            @Override
            public String getDataKey() {
                // The parser takes its value from the reply field named canAddSubShop, so if the
                // server renames that field, this key must change to match.
                return "canAddSubShop";
            }
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        super.configureErrors(builder);
        ErrorFactoryV2.registerCouponErrors(builder);
    }

    @Override
    protected String getPath() {
        return "/liveshop/canAddSubShop";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        return 144;
    }
}
