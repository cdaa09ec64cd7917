/*
 * Reads the configuration entry named actorDrawWordsConfig through the GetConfigInfoByKey base.
 * Apart from the key and the WelfareLotterySetTalkList result type, it has the same shape as
 * GetActorDrawGiftConfigReq: cacheable, repeatable, and parsed by an empty ObjectValueParser
 * subclass.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.WelfareLotterySetTalkInfo;

import java.util.ArrayList;

public class GetActorDrawWordsConfigReq extends GetConfigInfoByKey<GetActorDrawWordsConfigReq.WelfareLotterySetTalkList> {
    public GetActorDrawWordsConfigReq(Context context, IHttpCallback<ObjectValueParser<WelfareLotterySetTalkList>> callback) {
        super(context, callback);
    }

    @Override
    public ObjectValueParser<WelfareLotterySetTalkList> createParser() {
        return new ObjectValueParser<WelfareLotterySetTalkList>() {

        };
    }

    @Override
    public boolean isCacheable() {
        return true;
    }

    @Override
    public String getConfigKey() {
        return "actorDrawWordsConfig";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Keep
    public static class WelfareLotterySetTalkList {
        public ArrayList<WelfareLotterySetTalkInfo> value;
    }
}
