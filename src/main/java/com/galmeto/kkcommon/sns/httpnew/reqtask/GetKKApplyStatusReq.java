/*
 * Fetches the apply status from the task config URL under request type TaskType.taskTypeId and
 * parses it with KKApplyStatusParser. isRepeatable is not overridden, so the
 * HttpTaskWithErrorToast behaviour applies.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.TaskType;
import com.galmeto.kkcommon.sns.http.parser.KKApplyStatusParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class GetKKApplyStatusReq extends HttpTaskWithErrorToast<KKApplyStatusParser>{

    public GetKKApplyStatusReq(Context context, IHttpCallback<KKApplyStatusParser> callback) {
        super(context, callback);
    }

    @Override
    public int getRequestType() {
        return TaskType.taskTypeId;
    }

    @Override
    public KKApplyStatusParser createParser() {
        return new KKApplyStatusParser();
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getTaskConfigUrl();
    }
}
