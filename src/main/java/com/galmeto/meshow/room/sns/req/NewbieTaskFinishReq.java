/*
 * Reports a newbie task by its id. getUrl passes taskId to HtmlRequestFormer.getNewUserTaskUrl,
 * and a new NewbieTaskFinishParser reads the reply. The task id is set once in the constructor and
 * cannot be changed afterwards.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.NewbieTaskFinishParser;

public class NewbieTaskFinishReq extends HttpTaskWithErrorToast<NewbieTaskFinishParser> {

    private int taskId;

    public NewbieTaskFinishReq(Context context, int taskId, IHttpCallback<NewbieTaskFinishParser> callback) {
        super(context, callback);
        this.taskId = taskId;
    }

    @Override
    public NewbieTaskFinishParser createParser() {
        return new NewbieTaskFinishParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getNewUserTaskUrl(taskId);
    }

    @Override
    public int getRequestType() {
        // Returns the request type 52050302 to the base task.
        return 52050302;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
