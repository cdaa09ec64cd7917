/*
 * Holds a subordinate commission rate as int and amount as long.
 */
package com.galmeto.meshow.room.struct;

public class DistributeInfo {
    public int subordinateCommissionRate;

    public long subordinateCommissionAmount;
}
