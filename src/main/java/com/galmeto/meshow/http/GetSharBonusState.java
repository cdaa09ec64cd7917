/*
 * Looks up the state of one table bonus, identified by the bonus type and key given to the
 * constructor; getUrl passes both to HttpRequestFormer. The reply goes to GetSharBonusStateParser,
 * and four result codes are marked silent.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.http.parser.GetSharBonusStateParser;

/**
 * 桌子红包状态
 */
public class GetSharBonusState extends HttpTaskWithErrorToast<GetSharBonusStateParser> {

    // 红包类型
    private int bonusType;
    // 桌子key
    private String bonusKey;

    public GetSharBonusState(Context context, int bonusType, String bonusKey, IHttpCallback<GetSharBonusStateParser> callback){
        super(context, callback);
        this.bonusType = bonusType;
        this.bonusKey = bonusKey;
    }

    @Override
    public GetSharBonusStateParser createParser() {
        return new GetSharBonusStateParser();
    }

    @Override
    public long[] getSilentCodes() {
        // The last two codes exceed Integer.MAX_VALUE (2147483647), so the array must be long[]
        // and those literals need the L suffix.
        return new long[]{0L, 40010002L, 5205021202L,
                5205021203L};
    }

    @Override
    public int getRequestType() {
        return 52050212;
    }

    @Override
    public String getUrl() {
        // bonusKey is passed on as given, so a null key reaches the URL builder unchanged.
        return HttpRequestFormer.getSharBonusStateUrl(bonusType, bonusKey);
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
