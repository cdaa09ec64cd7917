/*
 * Loads the "erhaiConf" config entry through GetConfigInfoByKey and parses it into Values, a list
 * of OpenPlatformMagic.PlatformResource items. Unlike the other config requests shown, it reports
 * itself as not repeatable and takes no Context.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.OpenPlatformMagic;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

import java.util.List;

// 【新web】获取二海魔法道具资源配置（玩法道具）
public class GetOpenPlatformConfig extends GetConfigInfoByKey<GetOpenPlatformConfig.Values>{

    public GetOpenPlatformConfig(IHttpCallback<ObjectValueParser<Values>> callback) {
        super(callback);
    }

    @Override
    public ObjectValueParser<GetOpenPlatformConfig.Values> createParser() {
        return new ObjectValueParser<GetOpenPlatformConfig.Values>() {

        };
    }

    @Override
    public String getConfigKey() {
        return "erhaiConf";
    }

    @Override
    public boolean isRepeatable() {
        return false;
    }

    /**
     * Kept from code shrinking so the value field keeps its name for parsing.
     */
    @Keep
    public static class Values {
        public List<OpenPlatformMagic.PlatformResource> value;
    }

}
