/*
 * Defines the raw HttpTask that removes the pin from the private session with one other user. The
 * URL comes from IMRequestFormer.removeTopUrl, and the reply goes to ImSetTopOrRemoveTopParser,
 * the parser SetTopPrivateSessionTask also uses. The callback is untyped, so receivers must cast
 * the parser themselves.
 */
package com.galmeto.bangim.app.common.model;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkim.parser.ImSetTopOrRemoveTopParser;
import com.galmeto.kkim.request.IMRequestFormer;

public class RemoveTopPrivateSessionTask extends HttpTask {
    private long otherUserId;

    public RemoveTopPrivateSessionTask( long otherUserId, IHttpCallback callback) {
        super(callback);
        this.otherUserId = otherUserId;
    }

    @Override
    public Parser createParser() {
        return new ImSetTopOrRemoveTopParser();
    }

    @Override
    public String getUrl() {
        return IMRequestFormer.removeTopUrl(otherUserId);
    }

    @Override
    public int getRequestType() {
        // Tells this request apart from set-top (55010004) and refresh-session (55010006), which
        // share the same task base.
        return 55010005;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
