/*
 * Posts a product-list token to the addProductList path on HTTP_SERVER_NEW and reads the reply
 * with an RcParser. The token given to the constructor is stored in the annotated mkToken field,
 * which addCommonParams reads by reflection when the URL is first built.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class AddBringGoodsListReq  extends HttpTaskV2<RcParser> {

    public AddBringGoodsListReq(Context context, String token, IHttpCallback<RcParser> iHttpCallback) {
        super(context,iHttpCallback);
        mkToken=token;
    }
    @HttpParam()
    private String mkToken;


    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    protected String getPath() {
        return "/kkmocEC/addProductList";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        // 144 is 16 | 128: the userId and token bits with neither must nor optional set. Each is
        // put only when present, and a missing one never fails the request.
        return 144;
    }
}
