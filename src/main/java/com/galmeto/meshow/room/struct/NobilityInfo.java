/*
 * Costs of a nobility level: show money and points to open it, and points to renew it.
 */
package com.galmeto.meshow.room.struct;

public class NobilityInfo {
    public int nobilityId;

    public long renewNobilityPoint;

    public long openShowMoney;

    public long openNobilityPoint;
}
