/*
 * A user's nobility: points, level, id, state, remaining time, icon and name, plus the list of
 * NobilityAuthority powers.
 */
package com.galmeto.meshow.room.struct;

import java.util.List;

public class Nobility {
    public long userNobilityPoint;

    public int nobilityLevel;

    public long nobilityId;

    public int nobilityState;

    public long leftTime;

    public String nobilityIcon;

    public String nobilityName;

    public List<NobilityAuthority> powers;
}
