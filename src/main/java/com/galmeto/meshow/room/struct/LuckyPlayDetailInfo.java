/*
 * Snapshot of one lucky-play game under a String gameId. It ties together the current
 * LuckyPlayRoundInfo, every LuckyPlayToothInfo with its selected mark, and the sending and target
 * LuckyPlayUserInfo.
 */
package com.galmeto.meshow.room.struct;

import java.util.ArrayList;

public class LuckyPlayDetailInfo {
    public int gameStatus;

    public LuckyPlayRoundInfo roundInfo;

    public ArrayList<LuckyPlayToothInfo> toothInfo;

    public String gameId;

    public LuckyPlayUserInfo sendUserInfo;

    public LuckyPlayUserInfo targetUserInfo;
}
