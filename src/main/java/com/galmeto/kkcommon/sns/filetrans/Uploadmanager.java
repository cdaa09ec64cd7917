package com.galmeto.kkcommon.sns.filetrans;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps the upload tasks that are alive (weakly, so finished tasks can be collected) and cancels
 * them. Cancelling detaches a task from its screen; see UploadTask.
 */
public class Uploadmanager {

    private static volatile Uploadmanager instance;

    private final Set<UploadTask> tasks = Collections.newSetFromMap(new WeakHashMap<>());

    private Uploadmanager() {
    }

    public static Uploadmanager getInstance() {
        if (instance == null) {
            synchronized (Uploadmanager.class) {
                if (instance == null) {
                    instance = new Uploadmanager();
                }
            }
        }
        return instance;
    }

    synchronized void track(UploadTask task) {
        tasks.add(task);
    }

    /**
     * True when the task was running and is cancelled now; false for null or a task cancelled
     * before.
     */
    public synchronized boolean cancel(UploadTask task) {
        if (task == null) {
            return false;
        }
        tasks.remove(task);
        return task.cancel();
    }

    public boolean cancelTask(UploadTask task) {
        return cancel(task);
    }

    public boolean cancelUpload(UploadTask task) {
        return cancel(task);
    }

    /**
     * Cancels every task still alive.
     */
    public synchronized void clear() {
        for (UploadTask task : new ArrayList<>(tasks)) {
            task.cancel();
        }
        tasks.clear();
    }
}
