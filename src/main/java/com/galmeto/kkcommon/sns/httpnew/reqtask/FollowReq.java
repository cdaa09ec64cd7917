/*
 * Sends a follow request whose address HttpRequestFormer.getFollowUrl builds from targetUserId and
 * sourceUserId, with FollowParser reading the reply. One constructor omits the callback. equals
 * and hashCode identify a request by its superclass state plus targetUserId.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.FollowParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class FollowReq extends HttpTaskWithErrorToast<FollowParser> {

    private long targetUserId;
    private long sourceUserId;

    public FollowReq(Context context, long targetUserId, long sourceUserId) {
        super(context);
        this.targetUserId = targetUserId;
        this.sourceUserId = sourceUserId;
    }

    public FollowReq(Context context, long targetUserId, long sourceUserId, IHttpCallback<FollowParser> callback) {
        super(context, callback);
        this.targetUserId = targetUserId;
        this.sourceUserId = sourceUserId;
    }

    @Override
    public FollowParser createParser() {
        return new FollowParser();
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getFollowUrl(targetUserId, sourceUserId);
    }

    @Override
    public int getRequestType() {
        return 10003001;
    }

    @Override
    public synchronized boolean isCanceled() {
        // super.isCanceled() is still called, but its answer is dropped, so this request always
        // reports itself as not canceled.
        super.isCanceled();
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!super.equals(o)) return false;
        if (getClass() != o.getClass()) return false;
        FollowReq followReq = (FollowReq) o;
        // sourceUserId is left out, so two requests for the same target are equal whatever the
        // source.
        return targetUserId == followReq.targetUserId;
    }

    @Override
    public int hashCode() {
        // This is the usual folding of a long into an int: targetUserId 5 gives 5 ^ 0 = 5, so the
        // hash is 31 * super.hashCode() + 5.
        return 31 * super.hashCode() + (int) (targetUserId ^ (targetUserId >>> 32));
    }
}
