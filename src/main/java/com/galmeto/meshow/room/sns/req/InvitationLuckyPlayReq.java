/*
 * Sends a luck-challenge invitation from a sending user to a target user in a room to
 * /actorApi/luckChallenge/invitationLuckChallenge. The fields marked @HttpParam are set once in
 * the constructor, and getNormalParamFlags asks the V2 task for the user id and token as well. The
 * parser reads a LuckyPlayMoneyInfo and, after parsing, writes its showmoney into the shared
 * CommonSetting instance, so a parsed reply updates the stored money.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.LuckyPlayMoneyInfo;

public class InvitationLuckyPlayReq extends HttpTaskV2ErrorToast<DataValueParser<LuckyPlayMoneyInfo>> {

    @HttpParam
    private int challengeType;
    @HttpParam
    private long sendUserId;
    @HttpParam
    private long sendUserXmanId;
    @HttpParam
    private String sendUserXmanName;
    @HttpParam
    private long targetUserId;
    @HttpParam
    private long roomId;

    public InvitationLuckyPlayReq(Context context, int challengeType, long sendUserId, long sendUserXmanId, String sendUserXmanName,long targetUserId, long roomId, IHttpCallback<DataValueParser<LuckyPlayMoneyInfo>> callback) {
        super(context, callback);
        this.challengeType = challengeType;
        this.sendUserId = sendUserId;
        this.sendUserXmanId = sendUserXmanId;
        this.sendUserXmanName = sendUserXmanName;
        this.targetUserId = targetUserId;
        this.roomId = roomId;
    }

    @Override
    public DataValueParser<LuckyPlayMoneyInfo> createParser() {
        return new DataValueParser<LuckyPlayMoneyInfo>() {
            @Override
            protected void afterParse(LuckyPlayMoneyInfo obj) {
                super.afterParse(obj);
                // If the parsed object is null, the stored money keeps its previous value.
                if (obj != null) {
                    CommonSetting.getInstance().setMoney(obj.showmoney);
                }
            }
        };
    }

    @Override
    public long[] getSilentCodes() {
        // Returns the codes 0 and 4 to the base task.
        return new long[]{0L, 4L};
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        // Adds no entries of its own, so the builder holds only the inherited error setup.
        super.configureErrors(builder);
    }

    @Override
    public int getNormalParamFlags() {
        // Combines the two flags with bitwise OR so that both are requested.
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    protected String getPath() {
        return "/actorApi/luckChallenge/invitationLuckChallenge";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

}
