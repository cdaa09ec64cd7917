/*
 * Serializable team member with round, seat and position numbers, userId, nickname, contribution,
 * portrait and gender.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class TeamPKUserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int round;
    public int seat;
    public long userId;
    public String nickname;
    public long contribution;
    public String portrait;
    public int gender;
    public int position;
}
