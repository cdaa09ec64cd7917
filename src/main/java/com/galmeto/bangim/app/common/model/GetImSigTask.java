/*
 * HTTP task that fetches a signature for a given user ID and token. The URL comes from
 * IMRequestFormer.getImSigUrl, and ImSigParser pulls the sig field out of the reply.
 */
package com.galmeto.bangim.app.common.model;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class GetImSigTask extends HttpTask<ImSigParser> {

    private long userId;
    private String token;

    public GetImSigTask(long userId, IHttpCallback<ImSigParser> callback, String token) {
        super(callback);
        this.userId = userId;
        this.token = token;
    }

    @Override
    public ImSigParser createParser() {
        return new ImSigParser();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GetImSigTask task = (GetImSigTask) o;

        // Two tasks are equal only when they are the exact same class with the same user ID and
        // token; TextUtils.equals treats two null tokens as equal.
        return userId == task.userId && TextUtils.equals(token, task.token);

    }

    @Override
    public String getUrl() {
        return IMRequestFormer.getImSigUrl(userId, token);
    }

    @Override
    public int getRequestType() {
        // Matches the FuncTag written by getImSigUrl.
        return 50001009;
    }
}
