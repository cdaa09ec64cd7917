/*
 * Request task for one page of bounty history. The page number, page size and filter from the
 * constructor go to HttpRequestFormer to build the URL, and GetBountyHistListParser reads the
 * reply.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.GetBountyHistListParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class GetBountyHistListReq extends HttpTaskWithErrorToast<GetBountyHistListParser> {
    private int page;
    private int pageSize;
    /**
     * Not checked here, so whatever the caller passes, null included, reaches the URL builder.
     */
    private String filter;
    /**
     * The context and callback go to the error-toast parent; the paging values are only stored
     * here and read later by getUrl.
     */
    public GetBountyHistListReq(Context context, int page, int pageSize, String filter, IHttpCallback<GetBountyHistListParser> callbackInterf){
        super(context, callbackInterf);
        this.page = page;
        this.pageSize = pageSize;
        this.filter = filter;
    }

    @Override
    public boolean needCheckResult() {
        return true;
    }

    @Override
    public int getRequestType() {
        return 51050207;
    }

    @Override
    public GetBountyHistListParser createParser() {
        return new GetBountyHistListParser();
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getBountyHistListUrl(page, pageSize, filter);
    }


}
