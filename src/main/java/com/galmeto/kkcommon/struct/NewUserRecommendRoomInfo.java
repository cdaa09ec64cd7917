/*
 * Serializable recommended-room entry with the actor's profile and id, the room theme and id, and
 * room source and screen type codes.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class NewUserRecommendRoomInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int gender;
    public String portrait;
    public String actorName;
    public String roomTheme;
    public long actorId;
    public long roomId;
    public int roomSource;
    public int screenType;
}
