package com.galmeto.kkcommon.room.car;

/**
 * Car config answer (request 51030112): the cars changed since lastRefreshTime and the new
 * version time to send next.
 */
public class OldCars {

    public int[] carIds;

    public long versionTime;
}
