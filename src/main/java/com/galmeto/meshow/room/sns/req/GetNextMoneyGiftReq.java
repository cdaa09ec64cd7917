/*
 * Asks the HTTP_SERVER_SG server for the next grade config of the preferential gift bag for a room
 * and recharge type, and parses the data value into NextMoneyGiftInfo. rechargeType and roomId are
 * the @HttpParam fields, and the common-parameter flags ask only for USER_ID.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.NextMoneyGiftInfo;

public class GetNextMoneyGiftReq extends HttpTaskV2ErrorToast<DataValueParser<NextMoneyGiftInfo>> {

    @HttpParam
    private int rechargeType;
    @HttpParam
    private long roomId;

    /**
     * The arguments arrive as roomId then rechargeType, the reverse of the field order, so mind
     * the order when calling.
     */
    public GetNextMoneyGiftReq(Context context, long roomId, int rechargeType, IHttpCallback<DataValueParser<NextMoneyGiftInfo>> callback) {
        super(context, callback);
        this.rechargeType = rechargeType;
        this.roomId = roomId;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    protected String getPath() {
        return "/rechargeApi/preferentialGiftBag/getNextGradeConf";
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    public DataValueParser<NextMoneyGiftInfo> createParser() {
        return new DataValueParser<NextMoneyGiftInfo>() {
        };
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID;
    }

    @Override
    public long[] getSilentCodes() {
        // Codes 0 and 1 are handed to the base class's silent-code check; the int 1 is widened to
        // long.
        return new long[]{0L, 1 };
    }
}
