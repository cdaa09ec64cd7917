/*
 * Serializable ladder entry with a portrait, ranking, gender, nickname, a showMoneyCount total and
 * userId.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class SeasonStrongestKingInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String portrait;
    public int ranking;
    public int gender;
    public String nickname;
    public int showMoneyCount;
    public long userId;
}
