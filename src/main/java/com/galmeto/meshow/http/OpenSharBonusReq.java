/*
 * Opens a table bonus, given its type and key, for the logged-in user. The URL is built from both
 * values through HttpRequestFormer, and the reply is handed to OpenSharBonusParser.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.http.parser.OpenSharBonusParser;

/**
 * 桌子红包
 */
public class OpenSharBonusReq extends HttpTaskWithErrorToast<OpenSharBonusParser> {

    // 红包类型
    private int bonusType;
    // 桌子key
    private String bonusKey;

    public OpenSharBonusReq(Context context, int bonusType, String bonusKey, IHttpCallback<OpenSharBonusParser> callback){
        super(context, callback);
        this.bonusType = bonusType;
        // Type and key are kept as given and are read only in getUrl, so a null key is not caught
        // here.
        this.bonusKey = bonusKey;
    }

    @Override
    public OpenSharBonusParser createParser() {
        return new OpenSharBonusParser();
    }

    @Override
    public long[] getSilentCodes() {
        // The five 52050210xx codes exceed Integer.MAX_VALUE, so they need the L suffix; 0 and
        // 40010002 complete the seven silent codes.
        return new long[]{0L, 5205021001L, 5205021002L,
                5205021005L, 5205021004L,
                5205021003L, 40010002L};
    }

    @Override
    public int getRequestType() {
        return 52050210;
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getOpenSharBonusUrl(bonusType, bonusKey);
    }

    @Override
    public boolean needLogin() {
        return true;
    }

    /** Delivered on the main thread: the bonus screen updates its views from the answer. */
    @Override
    public boolean isRepeatable() {
        return true;
    }
}
