/*
 * Sends a user's SMS-login switch state. getUrl passes userId and switchState to
 * HtmlRequestFormer.getTicketStateUrl, and a new RcParser reads the reply.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class LoginSmsSwitchReq extends HttpTaskWithErrorToast<RcParser> {

    private long userId;
    private int switchState;

    /**
     * This constructor takes no Context and passes only the callback to the base task. Both values
     * are fixed here, with no setters, so a different state needs a new request.
     */
    public LoginSmsSwitchReq(IHttpCallback<RcParser> callback, long userId, int switchState) {
        super(callback);
        this.userId = userId;
        this.switchState = switchState;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getTicketStateUrl(userId, switchState);
    }

    @Override
    public int getRequestType() {
        return 10006066;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
