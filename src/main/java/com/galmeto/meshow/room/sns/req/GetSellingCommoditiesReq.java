/*
 * Lists the products a seller has on sale, one window at a time. start, num and sellerId are sent
 * as request parameters. The reply is mapped to CommodityList through an empty anonymous
 * ObjectValueParser. The base URL is HTTP_SERVER_SG rather than HTTP_SERVER_NEW, and the coupon
 * error set from ErrorFactoryV2 is registered in addition to the base errors.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.CommodityList;

/**
 * 商家带货-查询该商家所有在售商品
 * 接口地址： /liveshop/getSellingProducts
 */

public class GetSellingCommoditiesReq extends HttpTaskV2ErrorToast<ObjectValueParser<CommodityList>> {

    /**
     * int 起始index
     **/
    @HttpParam
    private int start;

    /**
     * int 需要请求的数量
     **/
    @HttpParam
    private int num;

    /**
     * 商家id
     **/
    @HttpParam
    private long sellerId;

    public GetSellingCommoditiesReq(Context context, long sellerId, int start, int num,
                                    IHttpCallback<ObjectValueParser<CommodityList>> callback) {
        super(context, callback);
        this.sellerId = sellerId;
        this.start = start;
        // Paging is by offset and count: start 20 with num 10 asks for ten items beginning at
        // index 20, unlike the page-index paging in GetSellerCouponReq.
        this.num = num;
    }

    @Override
    public ObjectValueParser<CommodityList> createParser() {
        return new ObjectValueParser<CommodityList>() {
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        // Base error registrations run first, and the coupon codes are added after them.
        super.configureErrors(builder);
        ErrorFactoryV2.registerCouponErrors(builder);
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    protected String getPath() {
        return "/liveshop/getSellingProducts";
    }

    @Override
    public int getNormalParamFlags() {
        // Same fixed flag value as GetReportInfo; its bits are not named here.
        return 144;
    }
}
