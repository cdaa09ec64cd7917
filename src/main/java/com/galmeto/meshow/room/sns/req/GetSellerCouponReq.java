/*
 * Requests one page of a seller's coupons and maps the reply into a CouponList. sellerId,
 * pageIndex and countPerPage are sent as request parameters, and the user id is the only shared
 * parameter asked for. Coupon error codes are registered on top of the base error handling.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.meshow.struct.CouponList;

/*
 * 商家优惠券下发
 * 接口： /liveshop/sellerCoupon
 */

public class GetSellerCouponReq extends HttpTaskV2ErrorToast<ObjectValueParser<CouponList>> {

    /**
     * 分页-每次请求数数量
     */
    @HttpParam
    private int countPerPage;

    /**
     * 分页-第几页
     */
    @HttpParam
    private int pageIndex;
    /**
     * 直播间商家id
     */
    @HttpParam
    private long sellerId;

    /**
     * Arguments arrive as sellerId, pageIndex, countPerPage, the reverse of the declaration order;
     * each one is assigned by name, so nothing depends on that order.
     */
    public GetSellerCouponReq(Context context, long sellerId, int pageIndex, int countPerPage, IHttpCallback<ObjectValueParser<CouponList>> callback) {
        super(context, callback);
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
        // Calling super first keeps the default error registrations, and the coupon codes are
        // added after them.
        super.configureErrors(builder);
        ErrorFactoryV2.registerCouponErrors(builder);
    }

    @Override
    public int getNormalParamFlags() {
        // Uses the named USER_ID flag rather than a raw number, asking the base class for the
        // user-id shared parameter alone.
        return HttpTaskV2.NormalParam.USER_ID;
    }

    @Override
    protected String getPath() {
        return "/liveshop/sellerCoupon";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
