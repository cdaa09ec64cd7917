/*
 * Fetches the list served at /liveshop/getEntityGiveList on the new server, parsed into
 * PackageOrderList, with start and num as parameters. Coupon error codes are registered on top of
 * the base set. The flags are the literal 144 rather than the named user id and token mask used by
 * the coupon-count requests.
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
import com.galmeto.meshow.room.struct.PackageOrderList;

public class GetPackageCommodityListReq extends HttpTaskV2ErrorToast<ObjectValueParser<PackageOrderList>> {

    /**
     * Public, so callers can reassign it after construction; num, by contrast, is private and
     * stays at its constructor value.
     */
    @HttpParam
    public int start;
    @HttpParam
    private int num;

    public GetPackageCommodityListReq(Context context, int start, int num, IHttpCallback<ObjectValueParser<PackageOrderList>> callback) {
        super(context, callback);
        this.start = start;
        this.num = num;
    }

    @Override
    public ObjectValueParser<PackageOrderList> createParser() {
        return new ObjectValueParser<PackageOrderList>() {};
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        super.configureErrors(builder);
        // Super first so the base errors exist before the coupon codes are added to the same
        // builder.
        ErrorFactoryV2.registerCouponErrors(builder);
    }

    @Override
    protected String getPath() {
        return "/liveshop/getEntityGiveList";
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
