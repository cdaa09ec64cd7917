/*
 * Builds a repeatable request on the older HttpTask base for one actor's data, read back by
 * ActorShareCoffersParser. The actor id passed to the constructor is the only input, and it goes
 * into the URL rather than into annotated params.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ActorShareCoffersParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class GetActorShareCoffersReq extends HttpTask {

    long actorId;

    public GetActorShareCoffersReq(Context context,
                                   long actorId,
                                   IHttpCallback<ActorShareCoffersParser>callback) {
        super(context, callback);
        this.actorId = actorId;
    }

    @Override
    public Parser createParser() {
        return new ActorShareCoffersParser();
    }

    @Override
    public String getUrl() {
        // The URL is rebuilt from the stored actorId by HttpRequestFormer.getRoomTagUrl on each
        // call, so it always reflects the id set at construction.
        return HttpRequestFormer.getRoomTagUrl(actorId);
    }

    @Override
    public int getRequestType() {
        return 20010022;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
