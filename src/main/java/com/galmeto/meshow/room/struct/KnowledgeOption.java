/*
 * One quiz option with the seats on each side, the ids of users who chose it and their count;
 * isOpen is true only for status 1.
 */
package com.galmeto.meshow.room.struct;

import java.util.List;

public class KnowledgeOption {
    public String content;
    public List<GameSeat> leftSeats;
    public int questionType;
    public List<GameSeat> rightSeats;
    public int status;
    public List<Long> userIds;
    public int optionCount = 0;
    public long questionId;

    public boolean isOpen() {
        return this.status == 1;
    }
}
