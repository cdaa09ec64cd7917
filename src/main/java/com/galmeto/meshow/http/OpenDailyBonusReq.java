/*
 * Opens a daily bonus, identified by type and key, for the logged-in user. The constructor stores
 * both values, and getUrl passes them to HttpRequestFormer.getOpenDailyBonusUrl when the URL is
 * built. OpenDailyBonusParser reads the reply, and seven result codes are returned as silent.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.http.parser.OpenDailyBonusParser;

/**
 * 开每日红包
 */
public class OpenDailyBonusReq extends HttpTaskWithErrorToast<OpenDailyBonusParser> {

    // 红包类型
    private int bonusType;
    // 红包key
    private String bonusKey;

    /**
     * 开每日红包
     */
    public OpenDailyBonusReq(Context context, int bonusType, String bonusKey, IHttpCallback<OpenDailyBonusParser> callback){
        super(context, callback);
        this.bonusType = bonusType;
        this.bonusKey = bonusKey;
    }

    @Override
    public OpenDailyBonusParser createParser() {
        return new OpenDailyBonusParser();
    }

    @Override
    public long[] getSilentCodes() {
        // Codes 5205020501 to 5205020505 are above the int range, so they need long literals.
        // 40010002 comes last here, and it also appears in the other bonus code lists.
        return new long[]{0L, 5205020501L, 5205020502L,
                5205020503L, 5205020504L,
                5205020505L, 40010002L};
    }

    @Override
    public int getRequestType() {
        return 52050205;
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getOpenDailyBonusUrl(bonusType, bonusKey);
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
