package com.galmeto.kkbasiclib.struct;

import java.io.Serializable;

/**
 * A guest of a room as listed in the room's guestInfoList.
 */
public class UserInRoom implements Serializable {

    private static final long serialVersionUID = 1L;

    public long userId;
    public String nickname;
    public int gender;
    public String portrait;
    /**
     * Seat position of the guest.
     */
    public int position;
}
