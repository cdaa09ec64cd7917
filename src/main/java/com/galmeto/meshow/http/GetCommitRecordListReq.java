/*
 * Builds a paged request whose URL comes from HtmlRequestFormer.getChatHistoryUrl and whose
 * response is parsed into a UserReportResultInfoList. The caller fixes the page index and size at
 * construction, and errors go through the error-toast base class.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.userreport.UserReportResultInfoList;

public class GetCommitRecordListReq extends HttpTaskWithErrorToast<ObjectValueParser<UserReportResultInfoList>> {

    /**
     * Used only by getUrl. It keeps its value from the constructor for the life of the request.
     */
    private int pageIndex = 0;
    private int pageSize = 0;

    public GetCommitRecordListReq(Context ctx, IHttpCallback<ObjectValueParser<UserReportResultInfoList>> cb, int pageIndex, int pageSize) {
        super(ctx, cb);
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public ObjectValueParser<UserReportResultInfoList> createParser() {
        // The empty anonymous subclass records UserReportResultInfoList in its generic superclass,
        // where reflection can still read it after erasure.
        return new ObjectValueParser<UserReportResultInfoList>(){};
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getChatHistoryUrl(this.pageIndex,this.pageSize);
    }

    @Override
    public int getRequestType() {
        return 20000009;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
