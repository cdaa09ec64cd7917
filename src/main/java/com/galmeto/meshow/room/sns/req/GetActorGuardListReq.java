/*
 * Fetches the guard list of one actor from the HTTP_SERVER_NEW server, with actorId sent as a
 * request parameter, and parses it with ActorGuardInfosParser. equals and hashCode add actorId to
 * the base class's state, so requests for the same actor compare equal.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.httpparser.ActorGuardInfosParser;

public class GetActorGuardListReq extends HttpTaskV2ErrorToast<ActorGuardInfosParser> {
    @HttpParam
    private long actorId;

    public GetActorGuardListReq(Context context, long actorId, IHttpCallback<ActorGuardInfosParser> callback) {
        super(context, callback);
        this.actorId = actorId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        GetActorGuardListReq that = (GetActorGuardListReq) o;

        // A positive actorId must match exactly; otherwise the other request must have actorId 0.
        // Example: 7 equals 7 but not 8, and 0 equals 0.
        return actorId > 0 ? (actorId == that.actorId) : that.actorId == 0;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Only the low 32 bits of actorId reach the hash.
        return 31 * result + (int) actorId;
    }

    @Override
    public ActorGuardInfosParser createParser() {
        return new ActorGuardInfosParser();
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/guard/getActorGuards";
    }
    
    @Override
    public boolean isRepeatable() {
        return true;
    }
}
