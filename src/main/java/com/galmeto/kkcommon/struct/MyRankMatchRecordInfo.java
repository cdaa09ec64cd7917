/*
 * Serializable record of one match against an opponent: the opponent's profile, the received score
 * and a result code.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class MyRankMatchRecordInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String opponentPortrait;
    public int opponentGender;
    public String opponentNickname;
    public int receiveScore;
    public int ladderMatchResult;
}
