/*
 * Sends a red envelope to a receiver. getUrl builds the whole address from the envelope id and
 * receiver id through HttpRequestFormer.getRoomOrderUrl, RcParser reads only the result code, and
 * request type 51010901 tags the task.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class SendRedEvelopeReq extends HttpTaskWithErrorToast<RcParser> {

    private long redEnvelopeId;

    private long receiverId;

    public SendRedEvelopeReq(Context context, long redEnvelopeId, long receiverId, IHttpCallback<RcParser> callback) {
        super(context, callback);
        this.redEnvelopeId = redEnvelopeId;
        this.receiverId = receiverId;
    }

    @Override
    public long[] getSilentCodes() {
        return new long[]{0L, 5101090105L};
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getRoomOrderUrl(redEnvelopeId, receiverId);
    }

    @Override
    public int getRequestType() {
        return 51010901;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
