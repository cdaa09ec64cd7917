/*
 * Asks the HTTP_SERVER_NEW server for the user's latest unapproved application and parses the
 * reply with UserLatestUnPassApplyParser. Coupon error codes are registered after the base error
 * set.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.httpparser.UserLatestUnPassApplyParser;

/**
 * 获取申请状态
 */
public class GetUserLatestUnPassApply extends HttpTaskV2ErrorToast<UserLatestUnPassApplyParser> {

    public GetUserLatestUnPassApply( Context context, IHttpCallback<UserLatestUnPassApplyParser> callback) {
        super(context, callback);
    }

    @Override
    public UserLatestUnPassApplyParser createParser() {
        return new UserLatestUnPassApplyParser();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder errorBuilder) {
        super.configureErrors(errorBuilder);
        // Runs after super so the coupon mappings are added without replacing the base
        // configuration step.
        ErrorFactoryV2.registerCouponErrors(errorBuilder);
    }

    @Override
    protected String getPath() {
        return "/liveshop/getUserLatestUnPassApply";
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        // This is a raw flags value rather than a combination of NormalParam constants.
        return 144;
    }
}
