package com.galmeto.meshow.room.struct;

public class ConfigRoomWarData {
    public String roomList;
}
