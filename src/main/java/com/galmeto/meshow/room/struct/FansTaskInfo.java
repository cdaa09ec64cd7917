/*
 * Fan tasks: a list of TaskItem entries and a continuationComplete count.
 */
package com.galmeto.meshow.room.struct;

import java.util.ArrayList;

public class FansTaskInfo {
    public ArrayList<TaskItem> taskList;

    public int continuationComplete;

    /**
     * One task: icon, name, description, action text, enum value as a string, gift id, and
     * completed and completeCount as ints.
     */
    public static class TaskItem {
        public String iconUrl;

        public String taskDescription;

        public String taskName;

        public int completed;

        public int completeCount;

        public String actionText;

        public String taskEnumValue;

        public int giftId;
    }
}
