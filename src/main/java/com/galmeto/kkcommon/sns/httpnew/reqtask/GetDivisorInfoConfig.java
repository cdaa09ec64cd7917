/*
 * Config lookup for the "divisorInfo" key that, once parsed, copies divisor, decimalPlaces and
 * roundingFlag from the first DivisorBean of the returned value list into static fields of Global.
 * Only the implicit no-argument constructor exists, so instances start without a context or
 * callback.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.struct.DivisorBean;

import java.util.ArrayList;

/**
 * 获取除数配置
 */

public class GetDivisorInfoConfig extends GetConfigInfoByKey<GetDivisorInfoConfig.Values> {

    @Keep
    public static class Values {
        public ArrayList<DivisorBean> value;
    }

    @Override
    public ObjectValueParser<GetDivisorInfoConfig.Values> createParser() {
        return new ObjectValueParser<GetDivisorInfoConfig.Values>() {
            @Override
            protected void onParsed(Values obj) {
                super.onParsed(obj);

                ArrayList<DivisorBean> list = obj.value;
                // A null or empty list, or a null first entry, leaves the Global values untouched;
                // entries after the first are ignored.
                if (list != null && list.size() > 0) {
                    DivisorBean bean = list.get(0);
                    if (bean != null) {
                        Global.divisor = bean.divisor;
                        Global.decimalPlaces = bean.decimalPlaces;
                        Global.roundingFlag = bean.roundingFlag;
                    }
                }
            }
        };
    }

    @Override
    public String getConfigKey() {
        return "divisorInfo";
    }
}
