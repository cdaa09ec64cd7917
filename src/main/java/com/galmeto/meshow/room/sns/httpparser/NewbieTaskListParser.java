/*
 * Builds the NewbieTask list returned by getTasks from the "newUserTasks" array, keeping only
 * entries whose state is 0. A new list is created only for a zero tag code with the array present;
 * otherwise the previous value, null on a fresh instance, remains.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.meshow.struct.NewbieTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewbieTaskListParser extends Parser {

    private List<NewbieTask> tasks;

    public List<NewbieTask> getTasks() {
        return tasks;
    }

    @Override
    public long parseBody(String jsonStr) {
        long tagInt = -1;
        try {
            json = new JSONObject(jsonStr);


            String responseTag = null;
            if (json.has("TagCode")) {
                responseTag = json.getString("TagCode");
            }

            if (responseTag != null) {
                tagInt = Long.parseLong(responseTag);
            }
            // A missing TagCode leaves tagInt at -1, which is returned here.
            if (tagInt != 0) {
                return tagInt;
            }

            JSONArray tasksArray = json.optJSONArray("newUserTasks");
            if (tasksArray != null) {
                tasks = new ArrayList<>();
                for (int i = 0; i < tasksArray.length(); i++) {
                    JSONObject taskJson = tasksArray.getJSONObject(i);
                    // 只保留 state 为 0 的任务
                    int state = taskJson.optInt("state");

                    if (state == 0) {
                        NewbieTask task = new NewbieTask();
                        task.taskId = taskJson.optInt("newUserTaskId");
                        // Always 0 here, because of the filter above.
                        task.status = state;
                        tasks.add(task);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // tagInt is already 0 before the loop, so an exception mid-loop still returns 0 with a
        // partial tasks list.
        return tagInt;
    }

}
