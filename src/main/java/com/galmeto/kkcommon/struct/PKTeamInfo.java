/*
 * Serializable PK team side with an owner's ids, profile and level data, gift ids, a total, a
 * streak count and a PKFansInfo list.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;
import java.util.ArrayList;

public class PKTeamInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public long userId;
    public String nickname;
    public String portrait;
    public long giftId;
    public long pkTotal;
    public int actorLevel;
    public int gender;
    public int gameDan;
    public int templateId;
    public int winningStreakAmount;
    public ArrayList<PKFansInfo> fansList;
    public int pkGiftId;
    public String portraitPath;
    public int level;
    /**
     * uid is a separate long from userId; nothing here keeps the two equal.
     */
    public long uid;
}
