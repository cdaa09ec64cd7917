/*
 * Reads the config stored under "rechargeRate". After parsing, it copies one rate entry into the
 * global rmbToKmoney and pearlToKmoney values. The two nested classes give the parsed shape: a
 * wrapper that holds a list of rate entries.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;

import java.util.ArrayList;

public class GetRechargeRateReq extends GetConfigInfoByKey<GetRechargeRateReq.RechargeRateVale> {

    @Override
    public String getConfigKey() {
        return "rechargeRate";
    }

    @Override
    public ObjectValueParser<RechargeRateVale> createParser() {
        return new ObjectValueParser<RechargeRateVale>() {
            @Override
            protected void onParsed(GetRechargeRateReq.RechargeRateVale rechargeRateVale) {
                // The parent's handling runs before the globals are changed.
                super.onParsed(rechargeRateVale);
                // If the result or its list is null, the globals keep their earlier values.
                if (rechargeRateVale != null && rechargeRateVale.value != null) {
                    // only the first non-null entry is applied
                    for (GetRechargeRateReq.RechargeRateInfo rechargeRateInfo : rechargeRateVale.value) {
                        if (rechargeRateInfo != null) {
                            // Both globals come from the same entry; for example, an entry with 10
                            // and 1 sets rmbToKmoney to 10 and pearlToKmoney to 1.
                            Global.rmbToKmoney = rechargeRateInfo.rmbToKmoney;
                            Global.pearlToKmoney = rechargeRateInfo.pearlToKmoney;
                            return;
                        }
                    }
                }
            }
        };
    }

    @Keep
    public static class RechargeRateVale {
        public ArrayList<RechargeRateInfo> value;
    }

    @Keep
    public static class RechargeRateInfo {
        public int rmbToKmoney;
        public int pearlToKmoney;
    }
}
