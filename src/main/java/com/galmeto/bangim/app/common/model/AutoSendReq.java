/*
 * HTTP task that carries an actor ID, a count and an actor gender into the auto-send URL built by
 * IMRequestFormer, and reads the reply with RcParser.
 */
package com.galmeto.bangim.app.common.model;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class AutoSendReq extends HttpTask<RcParser> {

    private final long actorId;
    private final int num;
    private final int actorGender;

    public AutoSendReq(long actorId, int num, int actorGender, IHttpCallback<RcParser> callback) {
        super(callback);
        this.actorId = actorId;
        this.num = num;
        this.actorGender = actorGender;

    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public String getUrl() {
        return IMRequestFormer.getAutoSendUrl(actorId, num, actorGender);
    }

    @Override
    public int getRequestType() {
        // Same number as the FuncTag that getAutoSendUrl writes into the request payload.
        return 51110103;
    }
}
