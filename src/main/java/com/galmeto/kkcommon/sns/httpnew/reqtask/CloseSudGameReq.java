/*
 * Asks the HTTP_SERVER_SG server to close the game in one room, sending roomId by POST as the only
 * @HttpParam field. The reply goes to an empty anonymous subclass of RcParser.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class CloseSudGameReq extends HttpTaskV2ErrorToast<RcParser> {

    @HttpParam
    private long roomId;

    public CloseSudGameReq(Context context, long roomId, IHttpCallback<RcParser> callback) {
        super(context, callback);
        this.roomId = roomId;
    }

    @Override
    public RcParser createParser() {
        return new RcParser() {

        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    protected String getPath() {
        return "/game/room/closeGame";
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
        // This is a raw flag value rather than the named NormalParam constants, and it is the same
        // value DeleteBringGoodsReq and GetActorEvelopeCoffersExReq return.
        return 144;
    }
}
