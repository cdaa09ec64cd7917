/*
 * Fetches the game information for one room from /game/room/gameInfo on the HTTP_SERVER_SG server
 * and parses it as a CommonBean wrapping a SudRoomGameInfo. It differs from the two neighbouring
 * game requests only in its path and in sending a room id instead of a user id. The V2 error-toast
 * base assembles the URL and parameters from the overridden methods and the annotated field.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.CommonBean;
import com.galmeto.kkcommon.struct.SudRoomGameInfo;

public class GetSudRoomGameInfo extends HttpTaskV2ErrorToast<ObjectValueParser<CommonBean<SudRoomGameInfo>>> {

    @HttpParam
    private long roomId;

    public GetSudRoomGameInfo(Context context, long roomId, IHttpCallback<ObjectValueParser<CommonBean<SudRoomGameInfo>>> cb) {
        super(context, cb);
        this.roomId = roomId;
    }

    @Override
    public ObjectValueParser<CommonBean<SudRoomGameInfo>> createParser() {
        // Braces make an anonymous subclass so that CommonBean<SudRoomGameInfo> survives erasure
        // in its superclass signature.
        return new ObjectValueParser<CommonBean<SudRoomGameInfo>>() {};
    }

    @Override
    public int getNormalParamFlags() {
        return 144;
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    protected String getPath() {
        return "/game/room/gameInfo";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
