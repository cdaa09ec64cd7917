/*
 * Reads the configuration entry named actorDrawGiftConfig through the GetConfigInfoByKey base.
 * This class supplies the key, marks the result cacheable and repeatable, and provides an
 * ObjectValueParser that maps the reply to WelfareLotterySetGiftList.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.WelfareLotterySetGiftInfo;

import java.util.ArrayList;

public class GetActorDrawGiftConfigReq extends GetConfigInfoByKey<GetActorDrawGiftConfigReq.WelfareLotterySetGiftList> {
    public GetActorDrawGiftConfigReq(Context context, IHttpCallback<ObjectValueParser<WelfareLotterySetGiftList>> callback) {
        super(context, callback);
    }

    @Override
    public ObjectValueParser<WelfareLotterySetGiftList> createParser() {
        return new ObjectValueParser<WelfareLotterySetGiftList>() {

        };
    }

    @Override
    public boolean isCacheable() {
        return true;
    }

    @Override
    public String getConfigKey() {
        return "actorDrawGiftConfig";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Keep
    public static class WelfareLotterySetGiftList {
        public ArrayList<WelfareLotterySetGiftInfo> value;
    }
}
