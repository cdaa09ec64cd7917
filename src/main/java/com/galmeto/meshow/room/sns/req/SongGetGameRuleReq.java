/*
 * Builds the request that fetches a room's game rules, with roomId as its only annotated field.
 * The reply is read by an ObjectValueParser typed to GameRuleBean and goes to the callback given
 * at construction. Since getMethod is not overridden, the base class's default method is used.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.GameRuleBean;

/**
 * 获取游戏规则
 */
public class SongGetGameRuleReq extends HttpTaskV2<ObjectValueParser<GameRuleBean>> {

    @HttpParam
    private long roomId;

    /**
     * Takes roomId before the callback, an argument order unlike the other constructors in this
     * package, so a call site copied from another request must be reordered.
     */
    public SongGetGameRuleReq(Context context, long roomId, IHttpCallback<ObjectValueParser<GameRuleBean>> iHttpCallback) {
        super(context ,iHttpCallback);
        this.roomId = roomId;
    }

    @Override
    protected String getPath() {
        return "/kk-sc-emotional-song-server/emotional/song/getGameRules";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public ObjectValueParser<GameRuleBean> createParser() {
        // anonymous subclass keeps the generic type for parsing
        return new ObjectValueParser<GameRuleBean>() {};
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public long[] getSilentCodes() {
        return new long[]{0L, 1000L, 1001L, 1002L, 1003L, 1004L, 1005L, 1006L, 1007L, 1008L, 1009L, 1010L, 1011L, 1012L,
                1013L, 1014L, 1015L, 1016L, 1017L, 1018L, 1019L};
    }
}
