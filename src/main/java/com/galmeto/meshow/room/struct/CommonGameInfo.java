package com.galmeto.meshow.room.struct;

public class CommonGameInfo {
    public int gameId;

    public String prefix;

    public long quitTotal;

    public long quitTime;

    public long channelId;
}
