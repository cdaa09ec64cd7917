/*
 * One value update in a multi-anchor PK, giving the actor's own pkValue and its team's total,
 * teamPkValue.
 */
package com.galmeto.meshow.room.struct;

public class MultiPKUpdateValueInfo {
    public String linkId;

    public long actorId;

    public long pkValue;

    public int teamId;

    public long teamPkValue;
}
