/*
 * Defines the HTTP task whose URL comes from IMRequestFormer.checkPrivateSessionUrl for one other
 * user. It tags the request with type 55010006, and its parser discards the body, so callers learn
 * only whether the request finished. Unlike the set-top and remove-top tasks, it does not override
 * isRepeatable.
 */
package com.galmeto.bangim.app.common.model;

import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkim.request.IMRequestFormer;

public class RefreshPrivateSessionTask extends HttpTask<RefreshPrivateSessionParser> {
    /**
     * The other user whose session the URL checks; set only in the constructor.
     */
    long otherUserId;

    public RefreshPrivateSessionTask( long otherUserId, IHttpCallback<RefreshPrivateSessionParser> callback) {
        super(callback);
        this.otherUserId = otherUserId;
    }

    @Override
    public RefreshPrivateSessionParser createParser() {
        return new RefreshPrivateSessionParser();
    }

    @Override
    public String getUrl() {
        return IMRequestFormer.checkPrivateSessionUrl(otherUserId);
    }

    @Override
    public int getRequestType() {
        return 55010006;
    }
}
