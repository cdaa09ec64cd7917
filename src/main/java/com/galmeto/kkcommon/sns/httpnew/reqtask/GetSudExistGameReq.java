/*
 * Asks the HTTP_SERVER_SG server, at /game/user/gameInfo, whether a user has an existing game, and
 * parses the reply as a CommonBean wrapping a SudExistGame. The V2 error-toast base joins
 * getBaseUrl and getPath, adds the shared parameters chosen by getNormalParamFlags and the
 * @HttpParam field, and passes the body to the parser from createParser.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.CommonBean;
import com.galmeto.kkcommon.struct.SudExistGame;

public class GetSudExistGameReq extends HttpTaskV2ErrorToast<ObjectValueParser<CommonBean<SudExistGame>>> {

    @HttpParam
    private long userId;

    public GetSudExistGameReq(Context context, long userId, IHttpCallback<ObjectValueParser<CommonBean<SudExistGame>>> cb) {
        super(context, cb);
        this.userId = userId;
    }

    @Override
    public ObjectValueParser<CommonBean<SudExistGame>> createParser() {
        // The anonymous subclass keeps the nested type CommonBean<SudExistGame> readable through
        // reflection; without the braces it would be erased.
        return new ObjectValueParser<CommonBean<SudExistGame>>() {};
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
        return "/game/user/gameInfo";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
