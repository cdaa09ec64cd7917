/*
 * Posts a CashBackChanceList to "/liveshop/cashBack/setCashBackChance" on the HTTP_SERVER_NEW base
 * and reads a single Boolean back. The list is the only HttpParam field, and getNormalParamFlags
 * adds the user id and token flags. configureErrors adds coupon error entries on top of the
 * defaults, and the parser takes its value from the reply key "booleanResult".
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.CashBackChanceList;

/**
 * 设置返现机会
 */
public class SetCashBackChanceReq extends HttpTaskV2ErrorToast<SingleValueParser<Boolean>> {

    @HttpParam(type = 2)
    private CashBackChanceList cashBackChanceList;

    public SetCashBackChanceReq(Context context, CashBackChanceList cashBackChanceList, IHttpCallback<SingleValueParser<Boolean>> callback) {
        super(context, callback);
        this.cashBackChanceList = cashBackChanceList;
    }

    /**
     * Overrides only getDataKey, so the Boolean is looked up under "booleanResult" and not under
     * the key the base parser would use.
     */
    @Override
    public SingleValueParser<Boolean> createParser() {
        return new SingleValueParser<Boolean>() {
            @Override
            public String getDataKey() {
                return "booleanResult";
            }
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    /**
     * Calls super first so the default errors are in the builder before the coupon errors are
     * registered.
     */
    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        super.configureErrors(builder);
        ErrorFactoryV2.registerCouponErrors(builder);
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    protected String getPath() {
        return "/liveshop/cashBack/setCashBackChance";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

}
