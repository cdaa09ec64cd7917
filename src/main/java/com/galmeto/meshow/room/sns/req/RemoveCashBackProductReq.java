/*
 * Removes a product from cash back by sending its id to liveshop cashBack removeProduct on
 * HTTP_SERVER_NEW, and reads a single Boolean from the booleanResult key of the reply. Coupon
 * error codes are registered after the base errors. User id and token are requested through the
 * flags, not the fixed value 144 used by the order requests.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class RemoveCashBackProductReq extends HttpTaskV2ErrorToast<SingleValueParser<Boolean>> {

    @HttpParam
    private long productId;

    /**
     * productId is stored unchecked, so zero or negative ids are kept as given.
     */
    public RemoveCashBackProductReq(Context context, long productId, IHttpCallback<SingleValueParser<Boolean>> callback) {
        super(context, callback);
        this.productId = productId;
    }

    @Override
    public SingleValueParser<Boolean> createParser() {
        return new SingleValueParser<Boolean>() {
            @Override
            public String getDataKey() {
                // Only booleanResult is read, so the callback sees the outcome as a single
                // Boolean.
                return "booleanResult";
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
    public int getNormalParamFlags() {
        // User id and token are combined with bitwise OR, unlike the fixed 144 that sibling
        // liveshop requests return.
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    protected String getPath() {
        return "/liveshop/cashBack/removeProduct";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
