/*
 * State of one game: id, prefix, quit values, channel, game state, two GameSeat teams (team and
 * teamVs), team total, actor id, timeRemain, timeTotle and quizHistId.
 */
package com.galmeto.meshow.room.struct;

import java.util.List;

public class CommonGameInfo {
    public int gameId;

    public String prefix;

    public long quitTotal;

    public long quitTime;

    public long channelId;

    public int gameState;

    public List<GameSeat> team;

    public List<GameSeat> teamVs;

    public int teamTotal;

    public long actorId;

    public int timeRemain;

    public int timeTotle;

    public int quizHistId;
}
