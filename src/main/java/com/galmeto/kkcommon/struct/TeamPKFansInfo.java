/*
 * Serializable fan entry with a rich level, userId, portrait, gender, nickname and a total count.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class TeamPKFansInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int richLevel;
    public long userId;
    public String portrait;
    public int gender;
    public String nickname;
    public int total;
}
