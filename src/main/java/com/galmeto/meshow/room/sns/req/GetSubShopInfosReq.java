/*
 * Pages through sub-shop infos: start and offset are @HttpParam fields set once by the
 * constructor, the request goes to /liveshop/getSubShopInfos on HTTP_SERVER_NEW, and
 * SubShopInfosParser reads the reply.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.httpparser.SubShopInfosParser;

public class GetSubShopInfosReq extends HttpTaskV2ErrorToast<SubShopInfosParser> {

    @HttpParam
    private int start;

    /**
     * Second paging value, paired with start; neither the constructor nor the field checks its
     * range, so any int is stored as given.
     */
    @HttpParam
    private int offset;

    public GetSubShopInfosReq(Context context, int start, int offset, IHttpCallback<SubShopInfosParser> callback) {
        super(context, callback);
        this.start = start;
        this.offset = offset;
    }

    @Override
    public SubShopInfosParser createParser() {
        return new SubShopInfosParser();
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder errorBuilder) {
        super.configureErrors(errorBuilder);
        // Calls super first so the default error codes stay registered before the coupon ones are
        // added.
        ErrorFactoryV2.registerCouponErrors(errorBuilder);
    }

    @Override
    protected String getPath() {
        return "/liveshop/getSubShopInfos";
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
