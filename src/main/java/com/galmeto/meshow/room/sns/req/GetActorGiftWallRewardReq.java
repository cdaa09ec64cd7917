/*
 * Claims an actor gift wall collection award identified by uuid, sending the user id and token,
 * and reads only the result code through RcParser. The base URL comes from HttpTaskV2ErrorToast,
 * and uuid is the only parameter of its own.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class GetActorGiftWallRewardReq extends HttpTaskV2ErrorToast<RcParser> {
    @HttpParam
    private String uuid;

    public GetActorGiftWallRewardReq(Context context, String uuid, IHttpCallback<RcParser> callback) {
        super(context, callback);
        this.uuid = uuid;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public int getNormalParamFlags() {
        return NormalParam.USER_ID | NormalParam.TOKEN;
    }

    @Override
    protected String getPath() {
        return "/actorApi/giftWall/getActorCollectionAward";
    }
    
    @Override
    public boolean isRepeatable() {
        return true;
    }
}
