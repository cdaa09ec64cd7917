/*
 * Holds an isHave flag, chat text, a BigDecimal amount kept as an exact decimal, a recharge type
 * and three icon strings.
 */
package com.galmeto.meshow.room.struct;

import java.math.BigDecimal;

public class CheckMoneyGiftInfo {
    public boolean isHave;

    public String chatText;

    public BigDecimal amount;

    public int rechargeType;

    public String bannerIconV3;

    public String bannerTitleIcon;

    public String dialogTopIcon;
}
