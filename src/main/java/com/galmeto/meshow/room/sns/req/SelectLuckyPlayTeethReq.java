/*
 * Submits the tooth chosen in a lucky-challenge game to /actorApi/luckChallenge/selectTooth,
 * sending gameId, toothId, rounds and roomId and reading a single Boolean back. It overrides no
 * base URL, errors or repeat setting, so those come from HttpTaskV2ErrorToast. It asks for both
 * USER_ID and TOKEN through the combined flags.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * 选择牙齿挑战玩法
 */
public class SelectLuckyPlayTeethReq extends HttpTaskV2ErrorToast<SingleValueParser<Boolean>> {
    @HttpParam
    public String gameId;
    @HttpParam
    public int toothId ;
    @HttpParam
    public int rounds ;
    @HttpParam
    public long roomId ;

    public SelectLuckyPlayTeethReq(Context context, String gameId, int toothId, int rounds , long roomId, IHttpCallback<SingleValueParser<Boolean>> httpCallback) {
        super(context, httpCallback);
        this.gameId = gameId;
        this.toothId = toothId;
        this.rounds = rounds;
        this.roomId = roomId;
    }

    @Override
    public SingleValueParser<Boolean> createParser() {
        return new SingleValueParser<Boolean>() {
            // The Boolean result is read from the "data" key of the reply.
            @Override
            public String getDataKey() {
                return "data";
            }
        };
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    protected String getPath() {
        return "/actorApi/luckChallenge/selectTooth";
    }
}
