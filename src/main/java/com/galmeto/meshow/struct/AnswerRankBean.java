/*
 * Holds a float total amount and a list of nested entries, each with its own float total amount.
 * The fields are private; both totals have a getter and a setter, but the list has only a getter,
 * so code outside the class can read the list and change its contents but cannot replace it.
 */
package com.galmeto.meshow.struct;

import java.util.ArrayList;

public class AnswerRankBean {
    private float total_amount;

    private ArrayList<AnswerRankBean.NewUserTasksBean> newUserTasks;

    public float getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(float total_amount) {
        this.total_amount = total_amount;
    }

    public ArrayList<AnswerRankBean.NewUserTasksBean> getNewUserTasks() {
        return newUserTasks;
    }

    public static class NewUserTasksBean {
        private float total_amount;

        public float getTotal_amount() {
            return total_amount;
        }

        public void setTotal_amount(float total_amount) {
            this.total_amount = total_amount;
        }
    }
}
