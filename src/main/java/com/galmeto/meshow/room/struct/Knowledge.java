package com.galmeto.meshow.room.struct;

import java.util.ArrayList;
import java.util.List;

public class Knowledge {
    public int questionId;

    public String questionStem;

    public int sortNo;

    public int quizHistId;

    public int questionState;

    public int timeLeft;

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
