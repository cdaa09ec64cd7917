/*
 * Serializable record of a gift id and count for a user, with day and valid held as strings beside
 * an int dayCount.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class FreeGiftInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int giftId;
    public int giftCount;
    public long userId;
    public String userNickname;
    public String day;
    public int dayCount;
    public String valid;
}
