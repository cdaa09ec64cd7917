/*
 * Requests a sticker list and parses it with GetStickerListParser. The base error-toast task takes
 * the address from getUrl and the parser from createParser.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.socket.parser.GetStickerListParser;
import com.galmeto.kkcommon.util.Log;

/**
 * Extends the base task without a type argument, so the callback's GetStickerListParser type is
 * not enforced against createParser here.
 */
public class GetStickerListReq extends HttpTaskWithErrorToast {

    public GetStickerListReq(IHttpCallback<GetStickerListParser> ac) {
        super(ac);
    }

    @Override
    public GetStickerListParser createParser() {
        return new GetStickerListParser();
    }

    @Override
    public String getUrl() {
        // Logs the address under the base task's tag every time getUrl is called, then builds it
        // again for the return value.
        Log.logHttpReturn(tag, "url:" + HttpRequestFormer.getPlatformBannerUrl());
        return HttpRequestFormer.getPlatformBannerUrl();
    }

    @Override
    public int getRequestType() {
        return 50001017;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
