/*
 * Serializable ranking entry for one user: the gift, how many were given, the rank and the user's
 * profile fields.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class UserGiftRankInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public long giftId;
    public int count;
    public int ranking;
    public String portrait;
    public int gender;
    public String nickname;
    public long userId;
}
