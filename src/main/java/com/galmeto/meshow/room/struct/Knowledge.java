/*
 * Holds one round of a knowledge game: question content, options, scores, and round, number and
 * time counters. options is typed as ArrayList, while scores uses the List interface.
 */
package com.galmeto.meshow.room.struct;

import java.util.ArrayList;
import java.util.List;

public class Knowledge {
    public int timeTotal;

    public ArrayList<KnowledgeOption> options;

    public List<KnowledgeScore> scores;

    public int status;

    public String content;

    public int number;

    public int round;

    public int gameId;

    public int time;
}
