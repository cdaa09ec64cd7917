/*
 * Defines the HTTP task that fetches the gift list from /gift/gift/pmGiftList on the
 * HTTP_SERVER_NEW server. Each task creates its own IMGiftListParser, so results from separate
 * requests never share a list.
 */
package com.galmeto.bangim.app.common.gift;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class IMGiftListReq extends HttpTaskV2<IMGiftListParser> {
    @Override
    public IMGiftListParser createParser() {
        return new IMGiftListParser();
    }

    @Override
    public boolean isRepeatable(){
        return true;
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/gift/gift/pmGiftList";
    }

    public IMGiftListReq(Context context, IHttpCallback<IMGiftListParser> iHttpCallback) {
        super(context, iHttpCallback);
    }
}
