package com.galmeto.meshow.main.kgold;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.UserVerifyInfo;

class KGoldAccountActivity$1 implements IHttpCallback<ObjectValueParser<UserVerifyInfo>> {
    KGoldAccountActivity activity;

    @Override
    public void onResult(ObjectValueParser<UserVerifyInfo> valueParser) throws Exception {
        // A failed response leaves verifyStatus unchanged, and a successful one with no value
        // resets it to 0.
        if (valueParser.isSuccess()) {
            activity.verifyStatus = valueParser.getValue() == null ? 0 : valueParser.getValue().verifyStatus;
        }
    }
}
