package base.common.util.threads;

import android.os.Handler;
import android.os.Looper;

import app.sud.mgp.util.FileUtils;

import java.io.File;

/**
 * Main-thread posting and the folder/file chores of the download workers.
 */
public class Threads {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs the task on the main thread: at once when already there, else posted. */
    public static void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    /** Creates the folder with its parents when missing; returns whether it exists. */
    public static boolean ensureDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Deletes a folder with its content. */
    public static boolean deleteDir(String path) {
        return FileUtils.deleteFile(path);
    }

    /** Copies a file, replacing the target. */
    public static boolean copyFile(String src, String dst) {
        return FileUtils.copyFile(src, dst);
    }
}
