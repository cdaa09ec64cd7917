/*
 * Requests the products a given actor can offer cash back on from the HTTP_SERVER_NEW server,
 * adding the user id and token. The three annotated fields become request parameters and are set
 * only by the constructor. The reply parses into a CommodityList, and coupon error messages are
 * added to the base error toasts.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.CommodityList;

/**
 * 获取可返现商品列表
 */
public class GetActorCanCashBackProductListReq extends HttpTaskV2ErrorToast<ObjectValueParser<CommodityList>> {
    @HttpParam
    private long actorId;
    @HttpParam
    private int num;
    @HttpParam
    private int start;

    /**
     * Arguments map one to one onto the annotated fields, in the order actorId, num, start; a
     * caller must keep num before start, because both are ints.
     */
    public GetActorCanCashBackProductListReq(Context context, long actorId, int num, int start, IHttpCallback<ObjectValueParser<CommodityList>> callback) {
        super(context, callback);
        this.actorId = actorId;
        this.num = num;
        this.start = start;
    }

    @Override
    public ObjectValueParser<CommodityList> createParser() {
        return new ObjectValueParser<CommodityList>() {};
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public void configureErrors(ErrorBuilder builder) {
        super.configureErrors(builder);
        ErrorFactoryV2.registerCouponErrors(builder);
    }

    @Override
    public int getNormalParamFlags() {
        return NormalParam.USER_ID | NormalParam.TOKEN;
    }

    @Override
    protected String getPath() {
        return "/liveshop/cashBack/getActorCanCashBackProductList";
    }
    
    @Override
    public boolean isRepeatable() {
        return true;
    }
}
