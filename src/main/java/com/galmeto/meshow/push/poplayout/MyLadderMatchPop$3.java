package com.galmeto.meshow.push.poplayout;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.UserRankMatchInfo;

class MyLadderMatchPop$3 implements IHttpCallback<ObjectValueParser<UserRankMatchInfo>> {
    MyLadderMatchPop pop;

    @Override
    public void onResult(ObjectValueParser<UserRankMatchInfo> obj) throws Exception {
        if (obj.isSuccess()) {
            UserRankMatchInfo value = obj.getValue();
            // Only info for the logged-in user id is shown. Results for any other user are
            // dropped.
            if (value != null && value.userId == CommonSetting.getInstance().getUserId()) {
                this.pop.showMatchInfo(value);
            }
        }
    }
}
