/*
 * Fetches a room's game rules from the emotional song server into a GameRuleBean. roomId is the
 * only annotated parameter. Neither the method nor the normal-param flags are overridden, so the
 * base defaults apply.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.GameRuleBean;

public class SongGetGameRuleReq extends HttpTaskV2<ObjectValueParser<GameRuleBean>> {
    @HttpParam
    private long roomId;

    public SongGetGameRuleReq(Context context, long roomId, IHttpCallback<ObjectValueParser<GameRuleBean>> callback) {
        super(context, callback);
        this.roomId = roomId;
    }

    @Override
    public ObjectValueParser<GameRuleBean> createParser() {
        return new ObjectValueParser<GameRuleBean>(){};
    }

    @Override
    protected String getPath() {
        return "/kk-sc-emotional-song-server/emotional/song/getGameRules";
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public long[] getSilentCodes() {
        return new long[]{0L, 1000L, 1001L, 1002L, 1003L, 1004L, 1005L, 1006L, 1007L, 1008L, 1009L, 1010L, 1011L, 1012L,
                1013L, 1014L, 1015L, 1016L, 1017L, 1018L, 1019L};
    }
}
