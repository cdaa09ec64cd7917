/*
 * Sends a CashBackChanceList as a POST to the cashBack calculateChance path and parses the reply
 * back into the same type. The whole list object is one @HttpParam with type 2, not separate
 * fields. The URL is the new HTTP server's base plus the path, and coupon errors are added to the
 * defaults. getNormalParamFlags is not overridden, so the superclass value applies.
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
import com.galmeto.meshow.room.struct.CashBackChanceList;

public class CalculateChanceReq extends HttpTaskV2ErrorToast<ObjectValueParser<CashBackChanceList>> {

    /**
     * The single parameter is the entire object, and the annotation's type value is passed exactly
     * as written.
     */
    @HttpParam(type = 2)
    private CashBackChanceList cashBackChanceList;

    public CalculateChanceReq(Context context, CashBackChanceList cashBackChanceList, IHttpCallback<ObjectValueParser<CashBackChanceList>> callback) {
        super(context, callback);
        this.cashBackChanceList = cashBackChanceList;

    }

    @Override
    public ObjectValueParser<CashBackChanceList> createParser() {
        // The anonymous subclass keeps CashBackChanceList as the parser's runtime type argument.
        return new ObjectValueParser<CashBackChanceList>() {
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        super.configureErrors(builder);
        ErrorFactoryV2.registerCouponErrors(builder);
    }

    @Override
    protected String getPath() {
        return "/liveshop/cashBack/calculateChance";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public String getMethod() {
        return "POST";
    }
}
