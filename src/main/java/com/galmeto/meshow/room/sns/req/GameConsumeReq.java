/*
 * Posts a consume call for a room game to /room-interaction-api/template/game/consume. It sends
 * the room, game, update time, actor ids and template as @HttpParam fields, together with user and
 * device normal params. The reply is parsed into a ResultInfo by an ObjectValueParser for the
 * callback given to the constructor. The codes returned by getSilentCodes go to the error-toast
 * base class.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.ResultInfo;

public class GameConsumeReq extends HttpTaskV2ErrorToast<ObjectValueParser<ResultInfo>> {
    public GameConsumeReq(
            Context context,
            long roomId,
            int gameId,
            String gameUpdateTime,
            String actorIds,
            int templateId,
            IHttpCallback<ObjectValueParser<ResultInfo>> callback) {
        super(context, callback);
        this.roomId = roomId;
        this.gameId = gameId;
        this.gameUpdateTime = gameUpdateTime;
        this.actorIds = actorIds;
        this.templateId = templateId;
    }

    /**
     * 所在直播间ID
     */
    @HttpParam
    public long roomId;

    /**
     * 玩法类型
     */
    @HttpParam
    public int gameId;

    @HttpParam
    public String gameUpdateTime;

    @HttpParam
    public String actorIds;

    /**
     * 模板ID
     */
    @HttpParam
    public int templateId;

    @Override
    public ObjectValueParser<ResultInfo> createParser() {
        // The empty braces make an anonymous subclass, so ResultInfo stays in its generic
        // superclass signature, where reflection can read it instead of losing it to erasure.
        return new ObjectValueParser<ResultInfo>() {};
    }

    @Override
    public long[] getSilentCodes() {
        // A new array is built on each call, so a caller that edits the returned array cannot
        // change later results.
        long[] extra = new long[] {
            0L,
            1001L,
            1002L,
            1003L,
            1004L,
            1006L
        };
        return extra;
    }

    @Override
    protected String getPath() {
        return "/room-interaction-api/template/game/consume";
    }

    @Override
    public int getNormalParamFlags() {
        return NormalParam.USER_INFO | NormalParam.DEVICE_INFO;
    }

    @Override
    public boolean shouldCallback() {
        return true;
    }

    @Override
    public String getMethod() {
        return "POST";
    }
}
