/*
 * Reads the config entry stored under the key "tenyuanLotterConfig" through the GetConfigInfoByKey
 * parent. The response is parsed into Values, whose value field holds the list of
 * LuckyDrawPanStruct entries.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.LuckyDrawPanStruct;

import java.util.List;

/**
 * 大转盘抽奖配置信息
 */
public class GetLuckyDrawPanConfigReq extends GetConfigInfoByKey<GetLuckyDrawPanConfigReq.Values> {
    public GetLuckyDrawPanConfigReq(Context context, IHttpCallback<ObjectValueParser<Values>> callback) {
        super(context, callback);
    }

    @Override
    public ObjectValueParser<Values> createParser() {
        return new ObjectValueParser<Values>() {};
    }

    @Override
    public String getConfigKey() {
        return "tenyuanLotterConfig";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    /**
     * Kept from code shrinking so the class and its value field survive for parsing by name.
     */
    @Keep
    public static class Values {
        public List<LuckyDrawPanStruct> value;
    }
}
