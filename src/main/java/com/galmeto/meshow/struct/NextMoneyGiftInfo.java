/*
 * Holds a recharge icon and type, a BigDecimal amount that keeps exact decimal values, a dialog
 * icon and an isHave flag.
 */
package com.galmeto.meshow.struct;

import java.math.BigDecimal;

public class NextMoneyGiftInfo {
    public String rechargeIcon;

    public int rechargeType;

    public BigDecimal amount;

    public String dialogTopIcon;

    public boolean isHave;
}
