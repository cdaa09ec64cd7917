/*
 * Loads a page of cash-back products for one anchor, sending actorId, num and start, and parses
 * the reply into a CommodityList from the new server base URL. Coupon error codes are layered onto
 * the base error table.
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
 * 获取现金返现商品列表
 */
public class GetCashBackProductListReq extends HttpTaskV2ErrorToast<ObjectValueParser<CommodityList>> {



    @HttpParam
    private long actorId;   //主播id

    @HttpParam
    private int num;        //每页数量

    @HttpParam
    private int start;      //当前页



    /**
     * The two ints come in the order num, then start. Swapping them still compiles but asks for
     * the wrong page size and page; for example (id, 20, 1) means 20 per page, page 1.
     */
    public GetCashBackProductListReq(Context c, long actorId,int num, int start, IHttpCallback<ObjectValueParser<CommodityList>> callback) {
        super(c, callback);
        this.actorId = actorId;
        this.num = num;
        this.start = start;
    }



    @Override
    public ObjectValueParser<CommodityList> createParser() {
        return new ObjectValueParser<CommodityList>() {
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    /**
     * Unlike the chance-list request, this class does not override getNormalParamFlags, so it
     * keeps the base task's default common parameters.
     */
    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        super.configureErrors(builder);
        ErrorFactoryV2.registerCouponErrors(builder);
    }

    @Override
    protected String getPath() {
        return  "/liveshop/cashBack/getCashBackProductList";
    }




    @Override
    public boolean isRepeatable() {
        return true;
    }
}
