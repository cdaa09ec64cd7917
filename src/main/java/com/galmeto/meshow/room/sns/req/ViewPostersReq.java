/*
 * Requests the activity posters from HtmlRequestFormer's user activity URL and fixes up the parsed
 * result before it is handed on: the total is recomputed from the list and the list is sorted.
 * Instances built with or without a Context share the same parsing.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.kkcommon.struct.Poster;
import com.galmeto.kkcommon.struct.UserPosters;

import java.util.ArrayList;
import java.util.Collections;

public class ViewPostersReq extends HttpTaskWithErrorToast<ObjectValueParser<UserPosters>> {

    public ViewPostersReq(Context context,
            IHttpCallback<ObjectValueParser<UserPosters>> callback) {
        super(context, callback);
    }

    public ViewPostersReq(IHttpCallback<ObjectValueParser<UserPosters>> callback) {
        super(callback);
    }

    @Override
    public ObjectValueParser<UserPosters> createParser() {
        return new ObjectValueParser<UserPosters>() {
            @Override
            protected void onParsed(UserPosters userPosters) {
                if (userPosters != null) {
                    ArrayList<Poster> posterList = userPosters.posterList;
                    if (posterList != null) {
                        //total由posterList的数量算出
                        userPosters.total = posterList.size();
                        // Sorts in place by Poster's natural order, which Collections.sort
                        // requires Poster to define.
                        Collections.sort(userPosters.posterList);
                    }
                }
            }
        };
    }

    @Override
    public int getRequestType() {
        return 10004015;
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getUserActivityUrl();
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        // Returns false even for the same instance, so no request of this type is ever considered
        // equal to another.
        return false;
    }
}
