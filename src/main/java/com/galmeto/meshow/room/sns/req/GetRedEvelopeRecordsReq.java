/*
 * Builds a paged request for the records of one red envelope. The URL is formed from the user id,
 * envelope id, page number and page size given at construction, and each parser is created with
 * the same envelope id. The request reports itself as repeatable.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.httpparser.RedEvelopeRecordsParser;

public class GetRedEvelopeRecordsReq extends HttpTaskWithErrorToast<RedEvelopeRecordsParser> {

    private long userId;
    private long envelopeId;
    private int pageNum;
    private int pageSize;

    public GetRedEvelopeRecordsReq(long userId, long envelopeId, int pageNum, int pageSize, IHttpCallback<RedEvelopeRecordsParser> callback) {
        super(callback);
        this.userId = userId;
        this.envelopeId = envelopeId;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    @Override
    public RedEvelopeRecordsParser createParser() {
        // A new parser is made on each call, and every one carries the envelope id fixed at
        // construction.
        return new RedEvelopeRecordsParser(envelopeId);
    }

    @Override
    public String getUrl() {
        // All four constructor values go into the URL unchanged, so paging is driven entirely by
        // the caller's pageNum and pageSize.
        return HttpRequestFormer.getRoomRecordUrl(userId, envelopeId, pageNum, pageSize);
    }

    @Override
    public int getRequestType() {
        return 51010903;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

}
