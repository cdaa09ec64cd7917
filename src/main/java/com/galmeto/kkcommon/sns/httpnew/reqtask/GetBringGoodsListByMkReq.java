/*
 * Fetches the product list for one mk token from the NEW server and parses it into a
 * BringGoodsList. The token is the single annotated param. On top of the base error mapping, this
 * request adds the shared goods error entries.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.BringGoodsList;

/**
 * 功能描述：根据mk_token获取商品
 */
public class GetBringGoodsListByMkReq extends HttpTaskV2<ObjectValueParser<BringGoodsList>> {
    @HttpParam
    private String mkToken;

    public GetBringGoodsListByMkReq(Context context, String mkToken, IHttpCallback<ObjectValueParser<BringGoodsList>> callback) {
        super(context, callback);
        // The token is stored as given, with no null or empty check here.
        this.mkToken = mkToken;
    }

    @Override
    public ObjectValueParser<BringGoodsList> createParser() {
        return new ObjectValueParser<BringGoodsList>(){};
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        super.configureErrors(builder);
        // Runs after the base setup, so the goods error entries are registered on top of the
        // default ones.
        ErrorFactoryV2.registerGoodsErrors(builder);
    }

    @Override
    protected String getPath() {
        return "/kkmocEC/getProductListByMkToken";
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
