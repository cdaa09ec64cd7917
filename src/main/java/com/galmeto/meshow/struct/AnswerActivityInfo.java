/*
 * Activity display data: int flags and bonus, two long times, two picture strings.
 */
package com.galmeto.meshow.struct;

public class AnswerActivityInfo {
    public int isShow;

    public int bonus;

    public long nextTime;

    public long systemTime;

    public String activityPicture;

    public String activityThumbnail;
}
