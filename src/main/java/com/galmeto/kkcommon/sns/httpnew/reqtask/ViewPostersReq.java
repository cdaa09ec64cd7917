/*
 * Fetches one user's posters from the URL built from userId and tidies the parsed result before it
 * reaches the callback. The parser sets total to the list size and sorts the list so posters in
 * CURRENT_POSTER state come first. Both constructors store userId; only one also passes a Context
 * to the error-toast base.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.UserPosters;

import java.util.Collections;

public class ViewPostersReq extends HttpTaskWithErrorToast<ObjectValueParser<UserPosters>> {
    private long userId;

    public ViewPostersReq(Context context, long userId, IHttpCallback<ObjectValueParser<UserPosters>> callBackObj) {
        super(context, callBackObj);
        this.userId = userId;
    }

    public ViewPostersReq(long userId, IHttpCallback<ObjectValueParser<UserPosters>> callBackObj) {
        super(callBackObj);
        this.userId = userId;
    }

    @Override
    public ObjectValueParser<UserPosters> createParser() {
        return new ObjectValueParser<UserPosters>() {
            @Override
            protected void onParsed(UserPosters data) {
                // If data or its list is null, total is left as parsed, so a missing list is not
                // reported as size 0.
                if (data != null && data.posterList != null) {
                    data.total = data.posterList.size();
                    // Collections.sort is stable, and Poster.compareTo only ranks current posters
                    // ahead, so all other posters keep their parsed order.
                    Collections.sort(data.posterList);
                }
            }
        };
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getViewPostersUrl(userId);
    }

    @Override
    public int getRequestType() {
        return 10004015;
    }

    @Override
    public boolean needsLogin() {
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        return false;
    }
}
