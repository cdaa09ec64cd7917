/*
 * Fetches one product's details by id from the SG server, at the path /liveshop/getProductInfo.
 * Coupon errors are registered on top of the base errors. After parsing, every non-null video
 * banner in the result is marked with type 1, so callers receive those entries already tagged. The
 * normal-parameter flags are given as a raw number rather than a named constant.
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
import com.galmeto.kkcommon.struct.ProductBannerInfo;
import com.galmeto.kkcommon.struct.ProductInfo;

public class GetProductInfoReq extends HttpTaskV2ErrorToast<ObjectValueParser<ProductInfo>> {

    @HttpParam
    private long productId;

    public GetProductInfoReq(Context context, long productId, IHttpCallback<ObjectValueParser<ProductInfo>> httpCallback) {
        super(context, httpCallback);
        this.productId = productId;
    }

    @Override
    public ObjectValueParser<ProductInfo> createParser() {
        return new ObjectValueParser<ProductInfo>() {
            @Override
            protected void onParsed(ProductInfo result) {
                // The base handling runs before the banner types are changed.
                super.onParsed(result);
                // A null result, a null videoUrls list, an empty list and null elements are all
                // skipped without error.
                if (result != null && result.videoUrls != null && result.videoUrls.size() > 0) {
                    for (ProductBannerInfo bannerInfo : result.videoUrls) {
                        if (bannerInfo != null) {
                            bannerInfo.type = 1;
                        }
                    }
                }
            }
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        super.configureErrors(builder);
        ErrorFactoryV2.registerCouponErrors(builder);
    }

    @Override
    protected String getPath() {
        return "/liveshop/getProductInfo";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        // The flag is the literal 16 rather than a HttpTaskV2.NormalParam constant, so changing it
        // means checking those constants' bit values.
        return 16;
    }
}
