/*
 * Serializable state of a user's first-recharge offer: its amount, bonus coins, package and
 * status.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class UserFirstRechargeInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int amount;
    public int bonusCoins;
    public int packageId;
    public int status;

    public UserFirstRechargeInfo() {
    }

    /**
     * Sets only the package and status; amount and bonusCoins stay 0 until they are assigned.
     */
    public UserFirstRechargeInfo(int packageId, int status) {
        this.packageId = packageId;
        this.status = status;
    }
}
