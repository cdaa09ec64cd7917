/*
 * Reads one config entry through GetConfigInfoByKey, using the key supplied here. The entry is
 * parsed into a BoxWinConfig, which holds a list of items that each carry one resource string. The
 * result is cacheable.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;

import java.util.List;

public class GetBoxWinSvgaReq extends GetConfigInfoByKey<GetBoxWinSvgaReq.BoxWinConfig> {
    @Keep
    public static class BoxWinConfig {
        public List<Item> value;
    }

    @Keep
    public static class Item {
        public String resource;
    }

    @Override
    public ObjectValueParser<BoxWinConfig> createParser() {
        return new ObjectValueParser<BoxWinConfig>() {
        };
    }

    @Override
    public boolean isCacheable() {
        return true;
    }

    @Override
    public String getConfigKey() {
        return "kkBoxWin";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
