package com.galmeto.kkcommon.struct;

import java.util.ArrayList;

/**
 * Day lists hold day-of-month numbers, comparable with todayIndex.
 */
public class CheckInInfo {
    public int totalDays;        // 月签到总天数
    public int todayIndex;       // 当前签到天数(几号)
    public ArrayList<Integer> signedDays;  // 该月已签到的天数
    public ArrayList<Integer> rewardDays;   // 该月已领取奖励的天数
    public long taskId;         // id of the check-in task
    public int status;          // status of the check-in task, taken from the task list
}
