/*
 * Fetches a category list from HTTP_SERVER_NEW and parses it with SettledItemCampListParser. It
 * sends no parameters of its own. It overrides neither isRepeatable nor getNormalParamFlags, so
 * both come from HttpTaskV2ErrorToast, unlike the other V2 requests shown here.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.httpparser.SettledItemCampListParser;

/**
 * 商家带货--获取认证类目
 */

public class GetSettledItemCampListReq extends HttpTaskV2ErrorToast<SettledItemCampListParser> {

    public GetSettledItemCampListReq(Context context, IHttpCallback<SettledItemCampListParser> callback) {
        super(context, callback);
    }

    @Override
    public SettledItemCampListParser createParser() {
        return new SettledItemCampListParser();
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        super.configureErrors(builder);
        // The coupon error codes are reused for this category lookup and are added after the base
        // class's registrations.
        ErrorFactoryV2.registerCouponErrors(builder);
    }

    @Override
    protected String getPath() {
        return "/liveshop/getItemCatList";
    }
}
