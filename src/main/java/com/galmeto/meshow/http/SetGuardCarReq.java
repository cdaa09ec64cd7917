/*
 * Turns the guard car choice for a room into a request built by
 * HtmlRequestFormer.getActorRelationUrl and parses only the result code.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

/**
 * 设置是否使用守护座驾
 */
public class SetGuardCarReq extends HttpTaskWithErrorToast<RcParser> {

    private long roomId;

    private boolean disableGuardCar;

    public SetGuardCarReq(Context context, IHttpCallback<RcParser> callback, long actorId, boolean disableGuardCar) {
        super(context, callback);
        // The actorId argument is stored as roomId and used as the room value in the URL.
        this.roomId = actorId;
        this.disableGuardCar = disableGuardCar;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public String getUrl() {
        // The flag is inverted: disableGuardCar true sends 0, false sends 1.
        return HtmlRequestFormer.getActorRelationUrl(roomId, disableGuardCar ? 0 : 1);
    }

    @Override
    public int getRequestType() {
        return 20031009;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
