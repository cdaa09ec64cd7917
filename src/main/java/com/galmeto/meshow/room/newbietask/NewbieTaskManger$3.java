package com.galmeto.meshow.room.newbietask;

import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.sns.httpparser.NewbieTaskListParser;
import com.galmeto.meshow.struct.NewbieTask;

import java.util.List;

/**
 * Appends the server's list of unfinished tasks to the manager.
 */
class NewbieTaskManger$3 implements IHttpCallback<NewbieTaskListParser> {
    NewbieTaskManger manager;
        @Override
        public void onResult(NewbieTaskListParser result) throws Exception {
            List<NewbieTask> taskList = result.getTasks();
            if (taskList != null) {
                Log.logDoTaskMsgIn("NewbieTaskManger", "未完成任务数 => " + taskList.size());
                // When phone binding is required, the chat task is dropped. Only the first match
                // is removed.
                if (Util.needsPhoneBind()) {
                    for (int i = 0; i < taskList.size(); i++) {
                        NewbieTask task = taskList.get(i);
                        if (task.taskId == 2) {
                            taskList.remove(task);
                            Log.logDoTaskMsgIn("NewbieTaskManger", "聊天任务");
                            // Breaking right after remove keeps the index loop from skipping an
                            // element.
                            break;
                        }
                    }
                }
                manager.tasks.addAll(taskList);
                // When offline, onOnline starts the first task later.
                if (manager.online) {
                    manager.startNextTask();
                }
            }
        }
    }
