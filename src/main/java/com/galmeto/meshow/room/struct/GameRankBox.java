/*
 * Game rank result: timeLeft, a GameRankInfo list, winTeam, isOver as an int, and pathPrefix.
 */
package com.galmeto.meshow.room.struct;

import java.util.ArrayList;

public class GameRankBox {
    public int timeLeft;

    public ArrayList<GameRankInfo> result;

    public long winTeam;

    public int isOver;

    public String pathPrefix;
}
