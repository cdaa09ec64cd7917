/*
 * Asks the HTTP_SERVER_SG host to start a game in a room by POSTing roomId and gameType as
 * @HttpParam fields. The reply is parsed into a CommonBean that wraps a GameStartResult. Return
 * codes 0 and 10000007 are listed as silent for the base class.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.CommonBean;
import com.galmeto.kkcommon.struct.GameStartResult;

/**
 * 开始房间游戏
 */

public class StartSudGameReq extends HttpTaskV2ErrorToast<ObjectValueParser<CommonBean<GameStartResult>>>{
    @HttpParam
    private long roomId;
    @HttpParam
    public int gameType;

    public StartSudGameReq(Context context, long roomId, int gameType, IHttpCallback<ObjectValueParser<CommonBean<GameStartResult>>> callback) {
        super(context, callback);
        this.roomId = roomId;
        this.gameType = gameType;
    }

    @Override
    public ObjectValueParser<CommonBean<GameStartResult>> createParser() {
        // The empty anonymous subclass keeps CommonBean<GameStartResult> in its generic
        // superclass. A parser that reads that superclass by reflection can therefore recover the
        // type, which a plain instance would lose to erasure.
        return new ObjectValueParser<CommonBean<GameStartResult>>() {
        };
    }

    @Override
    public long[] getSilentCodes() {
        // A new array is built on each call, so a caller that changes it does not affect later
        // calls.
        return new long[]{0, 10000007};
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    protected String getPath() {
        return "/game/room/startGame";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public int getNormalParamFlags() {
        // Bit mask built from two raw flags: 0x10 | 0x80 = 0x90, or 144 in decimal.
        return 0x10 | 0x80;
    }
}
