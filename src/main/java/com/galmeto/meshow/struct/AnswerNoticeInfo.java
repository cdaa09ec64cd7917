/*
 * Notice data for an answer activity: two poster strings, a name, two long times, a bonus, two
 * float amounts, a weekly ranking and a revival count.
 */
package com.galmeto.meshow.struct;

public class AnswerNoticeInfo {
    public String activityPoster;

    public String activityPosterBig;

    public String activityName;

    public long nextTime;

    public long systemTime;

    public int bonus;

    public float amount;

    public float totalAmount;

    public int weeklyRanking;

    public int revivalCount;
}
