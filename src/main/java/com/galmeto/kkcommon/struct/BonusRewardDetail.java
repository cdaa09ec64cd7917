/*
 * One bonus reward record: an amount, a type and two time strings.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class BonusRewardDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int TYPE_GET_GIFT = 0;
    public static final int TYPE_DROP = 0;
    public static final int TYPE_MONEY_ROOM = 0;
    public static final int TYPE_BUY_BOUNTY = 0;
    public static final int TYPE_SHOP = 0;
    public static final int TYPE_HOUR_BOUNTY = 0;
    public static final int TYPE_WEEK_STAR = 0;
    public int amount;
    public int type;
    /**
     * addTime and time are kept as strings; this code does not parse them into times.
     */
    public String addTime;
    public String time;
}
