/*
 * Loads an ActivityBean in the older HttpTask style, with getRequestType supplying a fixed type.
 * Each time getUrl runs, the stored type is passed to HttpRequestFormer.getRecommendUrl. An empty
 * anonymous ObjectValueParser subclass parses the reply, and the request is marked repeatable.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.ActivityBean;

public class GetActivityAllListReq extends HttpTaskWithErrorToast<ObjectValueParser<ActivityBean>> {
    private int type;

    public GetActivityAllListReq(Context context, int type, IHttpCallback<ObjectValueParser<ActivityBean>> callback) {
        super(context, callback);
        this.type = type;
    }

    @Override
    public ObjectValueParser<ActivityBean> createParser() {
        return new ObjectValueParser<ActivityBean>() {

        };
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getRecommendUrl(type);
    }

    @Override
    public int getRequestType() {
        return 10002038;
    }
}
