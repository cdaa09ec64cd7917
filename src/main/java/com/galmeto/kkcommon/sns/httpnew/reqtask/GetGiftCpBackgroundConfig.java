/*
 * Loads the config stored under newGiftCpConf through GetConfigInfoByKey. It copies the first
 * entry's background and circle into the static fields Global.giftCpBackground and
 * Global.giftCpCircle. The write happens in the parser's onParsed after the parent's own handling,
 * so any code reading those globals sees the new values once parsing has run.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

import java.util.ArrayList;

/**
 * 礼物 CP 背景配置
 */
public class GetGiftCpBackgroundConfig extends GetConfigInfoByKey<GetGiftCpBackgroundConfig.Values> {

    public GetGiftCpBackgroundConfig(Context context, IHttpCallback<ObjectValueParser<Values>> callback) {
        super(context, callback);
    }

    @Override
    public ObjectValueParser<Values> createParser() {
        return new ObjectValueParser<Values>() {
            @Override
            protected void onParsed(Values values) {
                // The parent hook runs first. If the result is null, the list is null or empty, or
                // the first entry is null, the globals keep their previous values.
                super.onParsed(values);
                if (values != null) {
                    ArrayList<CpBgInfo> value = values.value;
                    if (value != null && value.size() > 0) {
                        // Only index 0 is applied, and any further entries are ignored. For
                        // example, with two entries, only the first entry's background and circle
                        // reach Global.
                        CpBgInfo cpBgInfo = values.value.get(0);
                        if (cpBgInfo != null) {
                            Global.giftCpBackground = cpBgInfo.background;
                            Global.giftCpCircle = cpBgInfo.circle;
                        }
                    }
                }
            }
        };
    }

    @Override
    public boolean isCacheable() {
        return true;
    }

    @Override
    public String getConfigKey() {
        return "newGiftCpConf";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Keep
    public static class Values {
        public ArrayList<CpBgInfo> value;
    }

    @Keep
    public static class CpBgInfo {
        public String background;
        public String circle;
    }
}
