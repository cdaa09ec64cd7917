/*
 * Requests the table-bonus list for the logged-in user. The request takes no parameters of its
 * own, so the URL comes entirely from HttpRequestFormer.getSharBonusListUrl, and the reply goes to
 * GetSharBonusListParser.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.http.parser.GetSharBonusListParser;

/**
 * 查询桌子红包列表
 */
public class GetSharBonusListReq extends HttpTaskWithErrorToast<GetSharBonusListParser> {


    /**
     * 查询桌子红包列表
     */
    public GetSharBonusListReq(Context context, IHttpCallback<GetSharBonusListParser> callback){
        super(context, callback);
    }

    @Override
    public GetSharBonusListParser createParser() {
        return new GetSharBonusListParser();
    }

    @Override
    public long[] getSilentCodes() {
        return new long[]{0L, 40010002L};
    }

    @Override
    public int getRequestType() {
        // Each bonus request in this package returns its own distinct type: 52050209 here,
        // 52050202 for the non-daily list and 52050210 for opening a table bonus.
        return 52050209;
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getSharBonusListUrl();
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
