/*
 * Looks up sale actor information for a given type, and returns only the string found under the
 * reply's "mobileNo" key. type is the single request parameter. The base URL is HTTP_SERVER_NEW
 * and the path is fixed.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class GetSaleActorInfoReq extends HttpTaskV2ErrorToast<SingleValueParser<String>> {

    @HttpParam
    private int type;

    public GetSaleActorInfoReq(Context context, int type, IHttpCallback<SingleValueParser<String>> callback) {
        super(context, callback);
        this.type = type;
    }

    @Override
    public SingleValueParser<String> createParser() {
        return new SingleValueParser<String>() {
            // Overriding the data key makes the callback receive only the mobileNo string, not the
            // whole reply object.
            @Override
            public String getDataKey() {
                return "mobileNo";
            }
        };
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
    protected String getPath() {
        return "/liveshop/getSaleActorInfo";
    }

    @Override
    public int getNormalParamFlags() {
        // Same fixed flag value as GetReportInfo and GetSellingCommoditiesReq; its bits are not
        // named here.
        return 144;
    }
}
