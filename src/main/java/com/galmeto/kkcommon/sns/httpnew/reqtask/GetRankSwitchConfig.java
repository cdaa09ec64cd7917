/*
 * Loads the "hvSwitch" config entry through GetConfigInfoByKey. Once the reply is parsed, the
 * first entry's switch is written into the global Global.hvSwitchOff flag. The response may be
 * cached, and the task is repeatable.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;

import java.util.ArrayList;

public class GetRankSwitchConfig extends GetConfigInfoByKey<GetRankSwitchConfig.Values> {
    @Keep
    public static class Values {
        public ArrayList<RankSwitch> value;
    }

    @Keep
    public static class RankSwitch {
        public int hvSwitch;
    }

    @Override
    public ObjectValueParser<Values> createParser() {
        return new ObjectValueParser<Values>() {
            @Override
            protected void onParsed(Values result) {
                super.onParsed(result);
                // A null result, a null or empty list, or a null first entry all leave
                // Global.hvSwitchOff untouched. Entries after the first are ignored. For example,
                // [{hvSwitch:1}] sets the flag to false.
                if (result != null && result.value != null && result.value.size() > 0 && result.value.get(0) != null) {
                    // a switch value of 0 means the switch is off
                    Global.hvSwitchOff = result.value.get(0).hvSwitch == 0;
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
        return "hvSwitch";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
