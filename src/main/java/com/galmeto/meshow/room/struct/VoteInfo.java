/*
 * A room vote: id, name, times, interval state and the list of options. userIntervalTicket is a
 * String, while userTicket is an int.
 */
package com.galmeto.meshow.room.struct;

import java.util.ArrayList;

public class VoteInfo {
    public int leftTime;

    public long intervalTime;

    public int time;

    public long roomVoteId;

    public ArrayList<VoteOptionInfo> optionDTOList;

    public int userTicket;

    public String roomVoteName;

    public int intervalState;

    public String userIntervalTicket;
}
