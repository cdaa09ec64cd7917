/*
 * Loads the luck-challenge configuration as a list of LuckyPlayGiftTypeInfo entries. It has no
 * fields and only the implicit constructor.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.DataListParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.meshow.room.struct.LuckyPlayGiftTypeInfo;

public class GetLuckyPlayTypeListReq extends HttpTaskV2ErrorToast<DataListParser<LuckyPlayGiftTypeInfo>> {

    @Override
    public DataListParser<LuckyPlayGiftTypeInfo> createParser() {
        // The anonymous subclass keeps the element type reflectable for the list parser.
        return new DataListParser<LuckyPlayGiftTypeInfo>(){};
    }

    @Override
    protected String getPath() {
        return "/actorApi/luckChallenge/getLuckChallengeConf";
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
