/*
 * Serializable gift record of one user in a room: the score, the rank, profile fields and a long
 * timestamp in timeMillis.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class UserGiftRecordInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String roomName;
    public long score;
    public int rank;
    public String portraitUrl;
    public int gender;
    public String nickName;
    public long userId;
    public long timeMillis;
}
