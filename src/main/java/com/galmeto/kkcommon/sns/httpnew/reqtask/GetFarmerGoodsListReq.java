/*
 * Fetches the farmer goods list from one fixed address and parses it into BringGoodsList. The
 * complete address sits in getPath, and the base URL is empty.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.BringGoodsList;

public class GetFarmerGoodsListReq extends HttpTaskV2<ObjectValueParser<BringGoodsList>> {

    public GetFarmerGoodsListReq(Context context, IHttpCallback<ObjectValueParser<BringGoodsList>> callback) {
        super(context, callback);
    }

    @Override
    public ObjectValueParser<BringGoodsList> createParser() {
        // The empty anonymous subclass keeps BringGoodsList readable at runtime as its generic
        // superclass argument.
        return new ObjectValueParser<BringGoodsList>(){};
    }

    @Override
    protected String getBaseUrl() {
        // Left empty because getPath already returns a complete address with scheme and host.
        return "";
    }

    @Override
    protected String getPath() {
        return "https://apk.liveshow.example/share/mobile/fupin/fupinProductList.json";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
