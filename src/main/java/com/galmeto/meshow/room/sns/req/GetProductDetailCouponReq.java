/*
 * Fetches a page of coupons for a product and seller from the new HTTP server, at the path
 * /liveshop/productDetailCouponList. The constructor sets the four values marked @HttpParam once.
 * The request adds the user-id normal parameter, and it registers coupon error codes on top of the
 * base class's errors. The parser is an empty anonymous ObjectValueParser typed to CouponList.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.CouponList;

public class GetProductDetailCouponReq extends HttpTaskV2ErrorToast<ObjectValueParser<CouponList>> {

    @HttpParam
    private long productId;

    @HttpParam
    private long sellerId;

    @HttpParam
    private int pageIndex;

    @HttpParam
    private int countPerPage;

    public GetProductDetailCouponReq(Context mContext, long productId, long sellerId, int pageIndex, int countPerPage, IHttpCallback<ObjectValueParser<CouponList>> httpCallback) {
        super(mContext, httpCallback);
        this.productId = productId;
        this.sellerId = sellerId;
        this.pageIndex = pageIndex;
        this.countPerPage = countPerPage;
    }

    @Override
    public ObjectValueParser<CouponList> createParser() {
        return new ObjectValueParser<CouponList>() {
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        // The base registration runs first, so the coupon errors are added to the base set rather
        // than replacing it.
        super.configureErrors(builder);
        ErrorFactoryV2.registerCouponErrors(builder);
    }

    @Override
    public int getNormalParamFlags() {
        // Only the user-id flag is requested; GetProjectManagerInfoReq, by contrast, also asks for
        // the token.
        return HttpTaskV2.NormalParam.USER_ID;
    }

    @Override
    protected String getPath() {
        return "/liveshop/productDetailCouponList";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
