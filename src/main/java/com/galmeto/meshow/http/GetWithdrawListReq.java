/*
 * Fetches one page of the withdraw list through HttpRequestFormer.getPageListUrl and parses it
 * into GetWithdrawList. pageIndex and pageSize are plain fields, not @HttpParam fields. The
 * constructor sets them once, and getUrl passes them into the URL on each call.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.GetWithdrawList;

public class GetWithdrawListReq extends HttpTaskWithErrorToast<ObjectValueParser<GetWithdrawList>> {

    private int pageIndex;

    private int pageSize;

    /**
     * In this signature the callback comes before the paging values, so callers pass pageIndex and
     * pageSize last.
     */
    public GetWithdrawListReq(Context context, IHttpCallback<ObjectValueParser<GetWithdrawList>> callback,
                              int pageIndex, int pageSize){
        super(context, callback);
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public ObjectValueParser<GetWithdrawList> createParser() {
        return new ObjectValueParser<GetWithdrawList>() {
        };
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getPageListUrl(pageIndex,pageSize);
    }

    @Override
    public int getRequestType() {
        return 51010608;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
