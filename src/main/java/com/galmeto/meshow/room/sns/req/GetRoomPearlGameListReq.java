/*
 * Requests the game list of a room at /commonApi/game/getGameList, sending roomId as an @HttpParam
 * with user info. It parses the reply into PearGameInfoData through an ObjectValueParser for the
 * callback passed to the constructor.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.PearGameInfoData;

public class GetRoomPearlGameListReq
        extends HttpTaskV2ErrorToast<ObjectValueParser<PearGameInfoData>> {

    /**
     * This field is set from the mRoomId argument of the constructor, and because it is public it
     * can still be changed afterwards.
     */
    @HttpParam
    public long roomId;


    public GetRoomPearlGameListReq(
            Context context,
            long mRoomId,
            IHttpCallback<ObjectValueParser<PearGameInfoData>> callback) {
        super(context, callback);
        this.roomId = mRoomId;
    }

    @Override
    public ObjectValueParser<PearGameInfoData> createParser() {
        return new ObjectValueParser<PearGameInfoData>() {};
    }

    @Override
    public int getNormalParamFlags() {
        return NormalParam.USER_INFO;
    }

    @Override
    protected String getPath() {
        return "/commonApi/game/getGameList";
    }

    @Override
    public boolean shouldCallback() {
        return true;
    }
}
