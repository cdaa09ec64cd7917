/*
 * Joins the fan club of the actor given by actorId through /fanApi/kkFanClub/joinFanClub on the SG
 * server. freeJoin is sent along to select a free join. The user id and token are added as normal
 * parameters, fan-group error messages are registered, and the reply is read as a single Boolean.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * 加入粉丝团
 */
public class JoinFanClubReq extends HttpTaskV2ErrorToast<SingleValueParser<Boolean>> {

    /**
     * 用户ID
     */
    @HttpParam
    private long actorId;

    /**
     * 是否免费加入
     */
    @HttpParam
    private boolean freeJoin;

    public JoinFanClubReq(Context context, long actorId, boolean freeJoin, IHttpCallback<SingleValueParser<Boolean>> callback) {
        super(context, callback);
        this.actorId = actorId;
        this.freeJoin = freeJoin;
    }

    @Override
    public SingleValueParser<Boolean> createParser() {
        return new SingleValueParser<Boolean>() {
            @Override
            public String getDataKey() {
                // The Boolean is read from the reply's "data" key.
                return "data";
            }
        };
    }

    @Override
    public long[] getSilentCodes() {
        // Returns the codes 0 and 50000004 to the base task.
        return new long[]{0L, 50000004L};
    }

    @Override
    protected String getBaseUrl() {
        // The base URL comes from MeshowServerConfig.HTTP_SERVER_SG instead of the inherited
        // default.
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        super.configureErrors(builder);
        // Called after super, so the fan-group errors are added once the inherited setup is
        // complete.
        ErrorFactoryV2.registerFansGroupErrors(builder);
    }

    @Override
    public int getNormalParamFlags() {
        // Combines the two flags with bitwise OR, so both user id and token are attached.
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    protected String getPath() {
        return "/fanApi/kkFanClub/joinFanClub";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

}
