/*
 * Admits HTTP tasks into named group lists and hands each one that passes to a thread pool.
 * addToGroup runs the checks in order: URL present, login token present when needed, a
 * RequestCache hit answered at once, refusal by an optional boolean script, and no equal task
 * already listed. The lists only record tasks in flight: HttpTask.run removes its task when done,
 * and the cancel methods mark tasks and clear lists. One shared instance holds the lists, and its
 * methods that touch them are synchronized.
 */
package com.galmeto.kkcommon.sns.httpnew;

import android.text.TextUtils;
import com.galmeto.kkcommon.CommonSetting;

import com.galmeto.kkcommon.util.KKScript;
import com.galmeto.kkcommon.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class HttpTaskManager {
    KKScript.KKScriptBoolParser scriptParser;
    /**
     * Maps a group name to the tasks submitted under it that have not yet finished; "all" is
     * created with the instance.
     */
    HashMap<String, ArrayList<HttpTask<?>>> tasksByGroup = new HashMap<>();

    private HttpTaskManager() {

    }
    private synchronized boolean enqueue(HttpTask<?> task) {
        return addToGroup(task, "all");
    }

    /**
     * A task turned away here gets notifyDone, except when a script refuses it, and a cache hit is
     * parsed and delivered synchronously on the caller's thread.
     */
    private synchronized boolean addToGroup(HttpTask<?> task, String group) {
        if (task == null)
            return false;
        if (TextUtils.isEmpty(task.getUrl())) {
            task.notifyDone();
            return false;
        }
        // The token is read each time, so a task needing a login is dropped rather than queued
        // while logged out.
        if (task.needsLogin() && TextUtils.isEmpty(CommonSetting.getInstance().getToken())) {
            task.notifyDone();
            return false;
        }
        if (task.isCacheable()) {
            String response = RequestCache.INSTANCE.getCached(task.getRequestKey(), task.getCacheVersion());
            if (response != null) {
                Log.logHttpReturn("hsw", "url=" + task.getUrl() + " getResult from cache");
                Log.logHttpReturn("hsw", "httpreturn=" + task.getRequestTag() + " in cache" + "httpsplit" + response);
                task.processResponse(response);
                return true;
            }
        }
        // Refused tasks return false without notifyDone, so a task registered on a context stays
        // registered until that context is destroyed.
        if (isRefused(task)) return false;
        // Reads through the singleton; getInstance() must therefore have completed before any
        // submit, which it has whenever submit is reached through getInstance().
        ArrayList<HttpTask<?>> httpTasks = instance.tasksByGroup.get(group);
        if (httpTasks == null) {
            httpTasks = new ArrayList<>();
            this.tasksByGroup.put(group, httpTasks);
        }
        // contains uses HttpTask.equals, so a second task of the same class and request type is
        // rejected while the first is listed.
        if (httpTasks.contains(task) && !task.retryRequested) {
            Log.logDoTaskMsgIn("hsw", "the same task " + task);
            task.notifyDone();
            return false;
        }
        // A retried task is still in the list from its first run, so adding it again would leave
        // two entries.
        if (!task.retryRequested)
            httpTasks.add(task);
        // Immediate tasks go to RunImmPool and the rest to HttpThreadPool; when the chosen pool is
        // null the task is listed but never run, and true is still returned.
        if (task.isImmediate()) {
            if (RunImmPool.getInstance() != null)
                RunImmPool.getInstance().addTask(task);
        } else {
            if (HttpThreadPool.getInstance() != null)
                HttpThreadPool.getInstance().addTask(task);
        }
        return true;
    }

    public static String scriptSource;

    /**
     * Volatile so the double-checked locking in getInstance() publishes a fully built manager.
     */
    static volatile HttpTaskManager instance;

    public static HttpTaskManager getInstance() {
        if (instance == null) {
            synchronized (HttpTaskManager.class) {
                if (instance == null) {
                    HttpTaskManager manager = new HttpTaskManager();
                    manager.tasksByGroup.put("all", new ArrayList<>());
                    instance = manager;
                }
            }
        }
        return instance;
    }

    boolean isRefused(HttpTask<?> task) {
        if (TextUtils.isEmpty(scriptSource)) {
            return false;
        }
        // The parser is built once from scriptSource; changing scriptSource later has no effect on
        // it.
        if (scriptParser == null) {
            scriptParser = KKScript.createBoolParser(scriptSource);
        }
        boolean ans = scriptParser.setArgs(task.getRequestTag()).evaluate();
        if (ans) {
            Log.logError("hsw", "refuse http " + task.getRequestTag());
        }
        return ans;
    }


    public synchronized void removeTask(HttpTask<?> task) {
        for (ArrayList<HttpTask<?>> taskList : tasksByGroup.values()) {
            // Walks backward and removes every listed task equal to this one, so equal tasks from
            // other submissions are removed too.
            for (int i = taskList.size() - 1; i >= 0; i--) {
                HttpTask<?> httpTask = taskList.get(i);
                if (httpTask.equals(task)) {
                    taskList.remove(httpTask);
                }
            }
        }
    }

    /**
     * Cancels only the head of the group and leaves it in the list; its run() removes it later.
     */
    public synchronized boolean cancelFirstInGroup(String group) {
        ArrayList<HttpTask<?>> tasks = tasksByGroup.get(group);
        if (tasks != null) {
            Iterator<HttpTask<?>> iterator = tasks.iterator();
            if (iterator.hasNext()) {
                boolean canceled = iterator.next().cancel();
                return canceled;
            } else {
                tasks.clear();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Tasks already in a pool still run, but they see the cancelled state and skip their work.
     */
    public synchronized void cancelAll() {
        for (ArrayList<HttpTask<?>> taskList : tasksByGroup.values()) {
            for (HttpTask<?> task : taskList) {
                task.cancel();
            }
            taskList.clear();
        }
    }

    public boolean submit(HttpTask<?> task) {
        return enqueue(task);
    }

    /**
     * Tasks submitted to a named group are checked for duplicates only within that group.
     */
    public boolean submitToGroup(HttpTask<?> task, String group) {
        return addToGroup(task, group);
    }

    // The callers name the submit call in several ways; all of them submit to the "all" group.
    public boolean addTask(HttpTask<?> task) {
        return submit(task);
    }

    public boolean execute(HttpTask<?> task) {
        return submit(task);
    }

    public boolean startTask(HttpTask<?> task) {
        return submit(task);
    }

    public boolean submitNewHttpTask(HttpTask<?> task) {
        return submit(task);
    }

    public boolean sendRequest(HttpTask<?> task) {
        return submit(task);
    }

    public boolean post(HttpTask<?> task) {
        return submit(task);
    }

    public boolean postRequest(HttpTask<?> task) {
        return submit(task);
    }

    public boolean addRequest(HttpTask<?> task) {
        return submit(task);
    }
}
