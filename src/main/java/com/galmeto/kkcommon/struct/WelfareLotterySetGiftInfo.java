/*
 * Serializable gift choice in the lottery setup: the gift's id, name and count, plus whether it is
 * selected.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class WelfareLotterySetGiftInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean isSelect;
    public String giftName;
    public int giftNum;
    public long giftId;
}
