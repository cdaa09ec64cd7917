/*
 * Unfollows one user on the older HttpTask path, with the URL formed by HttpRequestFormer from
 * targetUserId. Two requests count as equal when the superclass agrees and both have the same
 * class and target, and hashCode folds the target in to match. The target is also handed to
 * CancelFollowParser.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.CancelFollowParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class CancelFollowReq extends HttpTaskWithErrorToast<CancelFollowParser> {

    private long targetUserId;

    public CancelFollowReq(Context context, long targetUserId) {
        super(context);
        this.targetUserId = targetUserId;
    }

    public CancelFollowReq(Context context, long targetUserId, IHttpCallback<CancelFollowParser> callback) {
        super(context, callback);
        this.targetUserId = targetUserId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        // super.equals is checked before the class comparison, so the superclass decides first.
        if(!super.equals(other)){
            return false;
        }

        if (getClass() != other.getClass()) {
            return false;
        }
        CancelFollowReq that = (CancelFollowReq) other;
        return targetUserId == that.targetUserId;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds the long's high and low halves the way Long.hashCode does; for targetUserId 5 this
        // adds 5 ^ 0 = 5 to 31 times the superclass hash.
        result = 31 * result + (int) (targetUserId ^ (targetUserId >>> 32));
        return result;
    }

    @Override
    public CancelFollowParser createParser() {
        return new CancelFollowParser(targetUserId);
    }

    @Override
    public int getRequestType() {
        // A fixed constant, unlike HttpTaskV2, where the value comes from the builder.
        return 10003002;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getCancelUrl(targetUserId);
    }
}
