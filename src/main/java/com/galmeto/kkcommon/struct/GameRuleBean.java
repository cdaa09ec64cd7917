/*
 * Holds only the game rules text; @Keep preserves the field name.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

@Keep
public class GameRuleBean {

    public String gameRulesContents;//游戏说明
}
