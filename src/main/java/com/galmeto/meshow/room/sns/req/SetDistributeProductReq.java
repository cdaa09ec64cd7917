/*
 * Sends a product id and a distribution rate to "/liveshop/productManage/actorDistributeProduct"
 * on the HTTP_SERVER_NEW base and reads the reply into a DistributeInfo. Both values are public
 * HttpParam fields set by the constructor. Only the user id flag is added, not the token.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.DistributeInfo;

/**
 * 主播推广
 */
public class SetDistributeProductReq extends HttpTaskV2ErrorToast<ObjectValueParser<DistributeInfo>> {

    @HttpParam()
    public long productId;
    @HttpParam()
    public int distributeRate;

    public SetDistributeProductReq(Context context, long productId, int distributeRate, IHttpCallback<ObjectValueParser<DistributeInfo>> callback) {
        super(context, callback);
        this.productId = productId;
        this.distributeRate = distributeRate;
    }

    /**
     * The empty braces create an anonymous subclass, so DistributeInfo stays recorded in its
     * generic superclass at run time; a plain new ObjectValueParser<DistributeInfo>() would lose
     * it to erasure.
     */
    @Override
    public ObjectValueParser<DistributeInfo> createParser() {
        return new ObjectValueParser<DistributeInfo>() {
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID;
    }

    @Override
    protected String getPath() {
        return "/liveshop/productManage/actorDistributeProduct";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
