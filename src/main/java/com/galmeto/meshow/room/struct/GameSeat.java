package com.galmeto.meshow.room.struct;

public class GameSeat {
    public long userId;

    public String nickName;

    public String portrait;

    public int gender;

    public int seatId;

    public boolean isFirst;

    public long actorId;

    public boolean isEmpty() {
        return userId <= 0;
    }

    /**
     * Takes over the occupant of the given seat; seatId and isFirst stay as they are.
     */
    public void sitDown(GameSeat seat) {
        userId = seat.userId;
        nickName = seat.nickName;
        portrait = seat.portrait;
        gender = seat.gender;
        actorId = seat.actorId;
    }

    public void leave() {
        userId = 0;
        nickName = null;
        portrait = null;
        gender = 0;
    }
}
