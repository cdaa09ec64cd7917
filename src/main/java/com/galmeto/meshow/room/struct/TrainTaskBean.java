/*
 * Train tasks: a list of TaskListBean and an isAllDO int. Each task has a type, a name, progress
 * against totalProgress, a fodder number and an int isComplete. Both flags are ints, not booleans,
 * and nothing here fixes which value means done.
 */
package com.galmeto.meshow.room.struct;

import java.util.List;

public class TrainTaskBean {
    private List<TaskListBean> taskList;

    private int isAllDO;

    public List<TaskListBean> getTaskList() {
        return taskList;
    }

    public int getIsAllDO() {
        return isAllDO;
    }

    public static class TaskListBean {
        private int taskType;

        private String taskName;

        /**
         * Nothing here limits progress to totalProgress.
         */
        private int progress;

        private int totalProgress;

        private int fodderNumber;

        private int isComplete;

        public int getTaskType() {
            return taskType;
        }

        public String getTaskName() {
            return taskName;
        }

        public int getProgress() {
            return progress;
        }

        public int getTotalProgress() {
            return totalProgress;
        }

        public int getFodderNumber() {
            return fodderNumber;
        }

        public int getIsComplete() {
            return isComplete;
        }
    }
}
