/*
 * Request task that deletes one user poster. The poster id and user id from the constructor build
 * the URL through HttpRequestFormer, and an RcParser reads the reply. The context and result
 * handler go to the error-toast parent.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class DeleteUserPoster extends HttpTaskWithErrorToast<RcParser>{
    /**
     * Package-private, unlike userId, so other classes in this package can read or change it
     * before getUrl runs.
     */
    long posterId;
    private long userId;
    public DeleteUserPoster(Context context, long posterId, long userId,IHttpCallback<RcParser> myResultHandler) {
        super(context, myResultHandler);
        this.posterId = posterId;
        this.userId = userId;
    }
    @Override
    public boolean needCheckResult() {
        return true;
    }

    @Override
    public int getRequestType() {
        return 10004016;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getDeleteUserPosterUrl(posterId,userId);
    }

}
