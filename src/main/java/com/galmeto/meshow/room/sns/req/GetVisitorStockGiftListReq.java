/*
 * Loads the visitor stock gift list through the V2 task base. The request is built from the
 * HTTP_SERVER_NEW base URL and a fixed path, asks for the user id as a normal parameter, and
 * requires a signature.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.httpparser.VisitorStockGiftListParser;

public class GetVisitorStockGiftListReq extends HttpTaskV2<VisitorStockGiftListParser> {

    /**
     * Holds the Context given to the constructor so that createParser can hand it to
     * VisitorStockGiftListParser.
     */
    private Context appContext;

    public GetVisitorStockGiftListReq(Context context, IHttpCallback<VisitorStockGiftListParser> httpCallback) {
        super(context, httpCallback);
        appContext = context;
    }

    @Override
    public VisitorStockGiftListParser createParser() {
        return new VisitorStockGiftListParser(appContext);
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public int getNormalParamFlags() {
        return NormalParam.USER_ID;
    }

    @Override
    public boolean needsSignature() {
        return true;
    }

    @Override
    protected String getPath() {
        return "/gift/storehouse/list";
    }
}
