/*
 * Asks the server for one page of the current user's free chat cards and parses the reply as a
 * list of MyFreeCardInfo. The page comes from the two @HttpParam fields set in the constructor,
 * and the endpoint comes from getPath. getNormalParamFlags sets the user id and token flags.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.DataListParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.MyFreeCardInfo;

/**
 * 我的免费聊天卡列表
 */
public class GetMyFreeCardsReq extends HttpTaskV2ErrorToast<DataListParser<MyFreeCardInfo>> {

    @HttpParam
    private int pageIndex;
    @HttpParam
    private int pageSize;

    public GetMyFreeCardsReq(Context context, int pageIndex, int pageSize, IHttpCallback<DataListParser<MyFreeCardInfo>> callback) {
        super(context, callback);
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public DataListParser<MyFreeCardInfo> createParser() {
        return new DataListParser<MyFreeCardInfo>() {
        };
    }

    @Override
    protected String getPath() {
        return "/friend/chatFreelyCard/getMyChatFreelyCardList";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        // Bitwise OR merges the two flags, so both bits are set in the single value returned.
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }
}
