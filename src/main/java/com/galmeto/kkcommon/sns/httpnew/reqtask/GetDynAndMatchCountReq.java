/*
 * Fetches discover counts from the account info URL under request type 10002046. On success, it
 * stores the parsed newsRemindCnt in CommonSetting as the new dynamic count. The side effect lives
 * in the parser's onParsed hook, so it happens during parsing rather than in any caller's
 * callback.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.struct.DiscoverNumInfo;

public class GetDynAndMatchCountReq extends HttpTask<ObjectValueParser<DiscoverNumInfo>> {

    @Override
    public ObjectValueParser<DiscoverNumInfo> createParser() {
        return new ObjectValueParser<DiscoverNumInfo>() {
            @Override
            protected void onParsed(DiscoverNumInfo discoverNumInfo) {
                // The parser's success state is checked first, so a failed reply never overwrites
                // the stored count.
                if (isSuccess()) {
                    final int cnt = discoverNumInfo.newsRemindCnt;
                    CommonSetting.getInstance().setHttpNewDynamicCount(cnt);
                }
            }
        };
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getAccountInfoUrl();
    }

    @Override
    public int getRequestType() {
        return 10002046;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
