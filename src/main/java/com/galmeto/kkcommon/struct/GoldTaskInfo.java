/*
 * Gold bean task record whose identity is its taskId, through equals and hashCode. It sorts by
 * display priority with compareTo, where priority 1 always comes first.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.NonNull;

/**
 * @desc 小金豆相关任务数据结构.
 */
public class GoldTaskInfo implements Comparable<GoldTaskInfo> {

    public String description; //任务描述
    public long taskId; //任务ID
    public int priority;//优先级（优先级为1的任务最优先展示）
    public int status;//任务状态
    public int rewardType;//奖励类型
    public int progress; //当前进度
    public int count; //目标进度
    public String taskName;
    public long startTime; //任务开始展示时间

    @Override
    public int compareTo(@NonNull GoldTaskInfo goldTaskInfo) {
        int result;
        if (this.priority == goldTaskInfo.priority) {
            result = 0;
        } else if (this.priority == 1) {
            result = -1;
        } else if (goldTaskInfo.priority == 1) {
            result = 1;
        } else if (this.priority < goldTaskInfo.priority) {
            result = -1;
        } else {
            result = 1;
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GoldTaskInfo that = (GoldTaskInfo) o;
        return taskId == that.taskId;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit taskId into an int the way Long.hashCode does, which matches equals
        // comparing only taskId.
        return (int) (taskId ^ (taskId >>> 32));
    }
}
