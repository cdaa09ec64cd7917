/*
 * Fetches luck-challenge detail info and parses it into LuckyPlayDetailInfo. The only request
 * field is gameUserId, annotated with HttpParam, and the task has only the implicit no-argument
 * constructor.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.meshow.room.struct.LuckyPlayDetailInfo;

public class GetLuckyPlayDetailReq extends HttpTaskV2ErrorToast<DataValueParser<LuckyPlayDetailInfo>> {

    /**
     * Private and annotated. Nothing shown here assigns it.
     */
    @HttpParam
    private long gameUserId;

    @Override
    public DataValueParser<LuckyPlayDetailInfo> createParser() {
        // The anonymous subclass keeps LuckyPlayDetailInfo as a reflectable type argument.
        return new DataValueParser<LuckyPlayDetailInfo>(){};
    }

    @Override
    protected String getPath() {
        return "/actorApi/luckChallenge/getLuckChallengeInfo";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        // Fixed flag mask given as a bare number.
        return 16;
    }
}
