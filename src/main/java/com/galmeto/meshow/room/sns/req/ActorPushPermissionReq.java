/*
 * Requests an actor's push-permission data from a URL that HtmlRequestFormer builds from the actor
 * id, and hands the reply to ActorPushPermissionParser. Result codes 0 and 20001009 are listed as
 * silent codes, and caching is switched off. equals and hashCode add the actor id to the inherited
 * identity, so two requests for the same actor compare equal and requests for different actors do
 * not.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.ActorPushPermissionParser;

public class ActorPushPermissionReq extends HttpTaskWithErrorToast<ActorPushPermissionParser> {
    private long actorId;

    public ActorPushPermissionReq(Context context, long actorId, IHttpCallback<ActorPushPermissionParser> cb) {
        super(context, cb);
        this.actorId = actorId;
    }

    @Override
    public long[] getSilentCodes() {
        return new long[]{0L, 20001009L};
    }

    @Override
    public ActorPushPermissionParser createParser() {
        return new ActorPushPermissionParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getActorInfoUrl(actorId);
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public int getRequestType() {
        return 50001019;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // The inherited equality is checked before the id, so any state held by the base class
        // also has to match.
        if (!super.equals(o)) {
            return false;
        }

        ActorPushPermissionReq that = (ActorPushPermissionReq) o;

        return actorId == that.actorId;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds the 64-bit id into 32 bits by XORing its high half into its low half. For example,
        // (1L<<32)|5 gives 5^1 = 4, which is then mixed with super's hash through the multiplier
        // 31, as equals requires.
        result = 31 * result + (int) (actorId ^ (actorId >>> 32));
        return result;
    }
}
