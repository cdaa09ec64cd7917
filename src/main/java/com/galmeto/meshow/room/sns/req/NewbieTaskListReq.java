package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.NewbieTaskListParser;

public class NewbieTaskListReq extends HttpTaskWithErrorToast<NewbieTaskListParser> {

    @Override
    public NewbieTaskListParser createParser() {
        return new NewbieTaskListParser();
    }

    /**
     * The task list is fetched from the sign-in URL, not from a URL of its own.
     */
    @Override
    public String getUrl() {
        return HtmlRequestFormer.getSignInUrl();
    }

    @Override
    public int getRequestType() {
        return 52050301;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
