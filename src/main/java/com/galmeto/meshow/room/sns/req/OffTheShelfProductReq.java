/*
 * Takes a live-shop product off the shelf by id on the SG server, and reads only the result code
 * through RcParser. The error set is the base one plus the coupon errors. Apart from its path, it
 * matches OnTheShelfProductReq.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class OffTheShelfProductReq extends HttpTaskV2ErrorToast<RcParser> {
    @HttpParam
    private long productId;

    public OffTheShelfProductReq(Context context, long productId, IHttpCallback<RcParser> callback) {
        super(context, callback);
        this.productId = productId;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    protected String getBaseUrl() {
        // Uses the SG server, like the red packet request, while the newcomer and order requests
        // use HTTP_SERVER_NEW.
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        // The base errors are registered first and the coupon group is added after them, so the
        // base set is kept and extended rather than replaced.
        super.configureErrors(builder);
        ErrorFactoryV2.registerCouponErrors(builder);
    }

    @Override
    protected String getPath() {
        return "/liveshop/offTheShelfProduct";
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
