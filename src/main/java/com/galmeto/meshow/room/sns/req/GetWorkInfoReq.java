/*
 * Requests the details of a single work by its id, with the URL from HtmlRequestFormer and the
 * reply parsed into a WorkInfo object.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.struct.WorkInfo;

public class GetWorkInfoReq extends HttpTaskWithErrorToast {

    private long workId;
    public GetWorkInfoReq(Context context, long workId, IHttpCallback<ObjectValueParser<WorkInfo>> httpCallback) {
        super(context, httpCallback);
        this.workId = workId;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    /**
     * Because the base type is raw, this override can return ObjectValueParser<WorkInfo> to match
     * the callback's parser type. The anonymous subclass keeps WorkInfo in its generic superclass.
     */
    @Override
    public ObjectValueParser<WorkInfo> createParser() {
        return new ObjectValueParser<WorkInfo>(){};
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getWorkInfoUrl(workId);
    }

    @Override
    public int getRequestType() {
        return 50002020;
    }
}
