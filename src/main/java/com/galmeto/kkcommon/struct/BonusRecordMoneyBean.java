/*
 * One bonus record: a nickname, a receive state and an amount.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class BonusRecordMoneyBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String nickName;
    public int receiveState;
    public int amount;
}
