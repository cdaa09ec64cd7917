/*
 * Serializable state of an actor's gift lottery: the remaining time, participant and gift totals,
 * the gift it takes, the words shown and the award name.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class WelfareLotteryInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public long leftTime;
    public long actorDrawId;
    public long partInGiftNum;
    public long partInUserNum;
    public long partInTime;
    public int type;
    public long giftId;
    public int giftNum;
    public String words;
    public String giftName;
    public String awardName;
}
