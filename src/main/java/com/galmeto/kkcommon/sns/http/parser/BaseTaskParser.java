/*
 * Maps a JSON array of task objects into GoldTaskInfo entries held in the public tasks list.
 * parseBody ignores the body and returns 0, so tasks is filled only through parseTasks.
 */
package com.galmeto.kkcommon.sns.http.parser;

import com.galmeto.kkcommon.struct.GoldTaskInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseTaskParser extends Parser {

	public ArrayList<GoldTaskInfo> tasks;
	
	protected void parseTasks(JSONArray taskArr) {
		// A null or empty array leaves tasks as it was, which may be null. Otherwise a new list
		// replaces it, and an element that isn't an object stops the loop with the entries so far
		// kept.
		if (taskArr != null && taskArr.length() > 0) {
			try {
				JSONObject task;
				tasks = new ArrayList<GoldTaskInfo>();
				for (int i = 0; i < taskArr.length(); i++) {
					task = taskArr.getJSONObject(i);
					if (task != null) {
						GoldTaskInfo taskInfo = new GoldTaskInfo();
						taskInfo.taskId = task.optLong("taskId");
						taskInfo.priority = task.optInt("status");
						taskInfo.description = task.optString("taskdesc");
						taskInfo.taskName = task.optString("taskReward");
						taskInfo.count = task.optInt("getGoldCoin"); // 获得多少金币
						taskInfo.rewardType = task.optInt("versionCode");
						taskInfo.status = task.optInt("finishTimes");
						taskInfo.progress = task.optInt("times");
						tasks.add(taskInfo);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public long parseBody(String bodyStr) {
		return 0;
	}

}
