/*
 * Returns true only when rules are enabled and the channel value is 71390; the setting is read
 * only after the rule check passes.
 */
package com.galmeto.kkcommon;

public class FuckRule {

    public static boolean isSpecialChannel() {
        return Global.isRuleEnabled()
                && "71390".equals(CommonSetting.getInstance().getChannelValue());
    }
}
