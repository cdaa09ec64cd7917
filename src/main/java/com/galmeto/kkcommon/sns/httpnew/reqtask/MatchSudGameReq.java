/*
 * Asks the SG server to match a SUD game of a given type at /game/hall/match using POST, parsing
 * the reply as a CommonBean wrapping SudExistGame. Errors go through HttpTaskV2ErrorToast, with
 * match-game errors added in configureErrors, and return codes 0 and 31000000 are listed as silent
 * codes.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.CommonBean;
import com.galmeto.kkcommon.struct.SudExistGame;

/**
 * 寻找房间SUD游戏
 */
public class MatchSudGameReq extends HttpTaskV2ErrorToast<ObjectValueParser<CommonBean<SudExistGame>>> {
    @HttpParam
    private int gameType; // 游戏类型

    public MatchSudGameReq(Context context, int gameType, IHttpCallback<ObjectValueParser<CommonBean<SudExistGame>>> callback) {
        super(context,callback);
        this.gameType = gameType;
    }

    @Override
    public ObjectValueParser<CommonBean<SudExistGame>> createParser() {
        return new ObjectValueParser<CommonBean<SudExistGame>>(){};
    }

    @Override
    public long[] getSilentCodes() {
        return new long[]{0L, 31000000L};
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        // The base registrations run first; ErrorFactoryV2 then adds the match-game ones to the
        // same builder.
        super.configureErrors(builder);
        ErrorFactoryV2.registerMatchGameErrors(builder);
    }

    @Override
    protected String getPath() {
        return "/game/hall/match";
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
        // The flag value 144 is returned as is, the same value PullOffBringGoodsReq and
        // PullOnBringGoodsReq return.
        return 144;
    }
}
