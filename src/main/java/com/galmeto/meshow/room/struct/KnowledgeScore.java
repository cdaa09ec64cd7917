/*
 * A user's quiz result: correct and total counts, score and pass flag.
 */
package com.galmeto.meshow.room.struct;

public class KnowledgeScore {
    public int correctCount;
    public boolean passed;
    public int score;
    public int totalCount;
    public long userId;
}
