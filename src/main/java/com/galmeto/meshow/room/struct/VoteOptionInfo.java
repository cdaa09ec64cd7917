/*
 * One vote option: its name, id and total votes.
 */
package com.galmeto.meshow.room.struct;

public class VoteOptionInfo {
    public String contentName;

    public int total;

    public long optionId;
}
