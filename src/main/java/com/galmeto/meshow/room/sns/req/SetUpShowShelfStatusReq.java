/*
 * Sends one integer shelf status to "/liveshop/setUpShowShelfStatus" on the HTTP_SERVER_NEW base
 * and reads the reply code with RcParser. The status is the only HttpParam field. The user id and
 * token flags are added, and coupon error entries are registered after the default errors.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * 设置主播橱窗状态
 */
public class SetUpShowShelfStatusReq extends HttpTaskV2ErrorToast<RcParser> {

    @HttpParam
    private int showShelfStatus;

    public SetUpShowShelfStatusReq(Context context, int showShelfStatus, IHttpCallback<RcParser> callback) {
        super(context, callback);
        this.showShelfStatus = showShelfStatus;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    /**
     * Keeps the super call first so the base error set is built before the coupon entries from
     * ErrorFactoryV2 are added.
     */
    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        super.configureErrors(builder);
        ErrorFactoryV2.registerCouponErrors(builder);
    }

    /**
     * Requests both the user id and the token in addition to showShelfStatus.
     */
    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    protected String getPath() {
        return "/liveshop/setUpShowShelfStatus";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
