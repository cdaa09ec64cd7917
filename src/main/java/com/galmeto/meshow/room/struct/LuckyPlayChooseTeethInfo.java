/*
 * Reports one tooth pick in a lucky-play game: the game id, the chosen tooth, the round state, the
 * winning user index and a notice text.
 */
package com.galmeto.meshow.room.struct;

public class LuckyPlayChooseTeethInfo {
    public String gameId;

    public int selectToothId;

    public LuckyPlayRoundInfo roundInfo;

    public int winUserIndex;

    public String noticeMsg;
}
