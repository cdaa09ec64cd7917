/*
 * Requests coupons that can be used when placing an order, described by product, quantity, seller
 * and a type value, and parses the reply into CouponList. Coupon error codes are added to the base
 * set, and both the user id and token flags are requested. The constructor takes no context or
 * callback, so the implicit no-argument base constructor runs.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.meshow.struct.CouponList;

public class GetPlaceOrderCouponReq extends HttpTaskV2ErrorToast<ObjectValueParser<CouponList>> {

    /**
     * All six annotated fields are copied unchanged from the constructor arguments, with no range
     * or sign check.
     */
    @HttpParam
    private int pageIndex;
    @HttpParam
    private int countPerPage;
    @HttpParam
    private long productId;
    @HttpParam
    private int productCount;
    @HttpParam
    private long sellerId;
    @HttpParam
    private int type;

    public GetPlaceOrderCouponReq(int pageIndex, int countPerPage, long productId, int productCount, long sellerId, int type) {
        this.pageIndex = pageIndex;
        this.countPerPage = countPerPage;
        this.productId = productId;
        this.productCount = productCount;
        this.sellerId = sellerId;
        this.type = type;
    }

    @Override
    public ObjectValueParser<CouponList> createParser() {
        return new ObjectValueParser<CouponList>() {};
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        super.configureErrors(builder);
        // Coupon errors are registered after the base set, on the same builder.
        ErrorFactoryV2.registerCouponErrors(builder);
    }

    @Override
    public int getNormalParamFlags() {
        // Bitwise OR combines the two named flags, so both values are included.
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    protected String getPath() {
        return "/liveshop/orderCouponList";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
