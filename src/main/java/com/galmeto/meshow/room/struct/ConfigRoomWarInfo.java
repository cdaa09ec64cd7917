/*
 * One room choice: poster, nickname, room id and a selected flag.
 */
package com.galmeto.meshow.room.struct;

public class ConfigRoomWarInfo {
    public String poster;

    public String nickname;

    public long roomId;

    public boolean selected;
}
