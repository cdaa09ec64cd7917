/*
 * Builds the request that cancels an application. It carries no data of its own, so the URL comes
 * from HttpRequestFormer.getTaskUrl alone and a plain RcParser reads the reply.
 */
package com.galmeto.meshow.push.apply.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.TaskType;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * 取消申请请求
 */

public class CancelApplyReq extends HttpTaskWithErrorToast<RcParser> {

    public CancelApplyReq(Context context, IHttpCallback<RcParser> callback) {
        super(context, callback);
    }

    /**
     * Takes its type from the shared TaskType.taskTypeIdAlt constant rather than a literal, so it
     * follows whatever that constant holds.
     */
    @Override
    public int getRequestType() {
        return TaskType.taskTypeIdAlt;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getTaskUrl();
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
