/*
 * HTTP task that removes the private session with a given user. It builds its URL with
 * getRemovePrivateSessionUrl and reads the TagCode with ImSetTopOrRemoveTopParser.
 */
package com.galmeto.bangim.app.common.model;

import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class RemovePrivateSessionTask extends HttpTask<ImSetTopOrRemoveTopParser> {

    /**
     * The other party's ID, sent as toUserId; the URL builder takes the current user from
     * CommonSetting.
     */
    private long userId;

    public RemovePrivateSessionTask(long userId, IHttpCallback<ImSetTopOrRemoveTopParser> callback) {
        super(callback);
        this.userId = userId;
    }

    @Override
    public ImSetTopOrRemoveTopParser createParser() {
        return new ImSetTopOrRemoveTopParser();
    }

    @Override
    public String getUrl() {
        return IMRequestFormer.getRemovePrivateSessionUrl(userId);
    }

    @Override
    public int getRequestType() {
        // Matches the FuncTag written by getRemovePrivateSessionUrl.
        return 55010007;
    }
}
