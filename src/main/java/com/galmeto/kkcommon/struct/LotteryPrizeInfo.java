/*
 * Serializable prize entry with a name, an int id and a nickName string.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class LotteryPrizeInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String prizeName;
    public int prizeId;
    public String nickName;
}
