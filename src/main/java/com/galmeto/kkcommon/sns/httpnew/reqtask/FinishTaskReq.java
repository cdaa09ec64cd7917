/*
 * Request task that reports a task id as finished. HttpRequestFormer builds the URL from that id,
 * and FinishTaskParser reads the reply.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.FinishTaskParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;

public class FinishTaskReq extends HttpTaskWithErrorToast<FinishTaskParser>{

    private long taskId;

    /**
     * Leaves taskId at 0, and that value goes into the URL.
     */
    public FinishTaskReq() {
    }

    public FinishTaskReq(long taskId) {
        this.taskId = taskId;
    }

    @Override
    public FinishTaskParser createParser() {
        return new FinishTaskParser();
    }

    @Override
    public long[] getSilentCodes() {
        // Returns 0 and one task-specific code as silent codes, in a new array on each call.
        return new long[]{0L,5101030202L};
    }

    @Override
    public boolean needCheckResult() {
        return true;
    }

    @Override
    public int getRequestType() {
        return 51010302;
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getFinishTaskUrl(taskId);
    }

}
