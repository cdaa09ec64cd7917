/*
 * One parking spot in a room: state, price and price increment, the parked user and time, and the
 * car's details. userId is an int here, not a long.
 */
package com.galmeto.meshow.room.struct;

public class RoomPark {
    public int state;

    public int parkPrice;

    public int userId;

    public long doTime;

    public String carPhotoUrl;

    public String carIconUrl;

    public String nickname;

    public long carPrice;

    public String carName;

    public int priceIncrement;
}
