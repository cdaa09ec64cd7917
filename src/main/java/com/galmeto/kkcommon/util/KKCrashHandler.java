/*
 * init installs the single instance as the default uncaught exception handler, keeping the handler
 * it replaces. When a thread dies, uncaughtException writes a report through saveCrashInfo and
 * then passes the same thread and exception on. Context is set only in init, right before the
 * handler is installed there, so saveCrashInfo relies on init having run.
 */
package com.galmeto.kkcommon.util;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes each uncaught exception with device details to a file under the app's external files
 * folder "crash" (the internal one when there is none), then hands it to the previous handler.
 */
public class KKCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "KKCrashHandler";
    private static final KKCrashHandler instance = new KKCrashHandler();

    private Thread.UncaughtExceptionHandler previousHandler;
    private Context context;

    private KKCrashHandler() {
    }

    public static KKCrashHandler getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        // A second init returns at once, leaving the saved handler and context from the first
        // call.
        if (this.context != null) {
            return;
        }
        // The application context is kept, not the caller's, since it lives as long as the
        // process.
        this.context = context.getApplicationContext();
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            saveCrashInfo(thread, ex);
        } catch (Throwable t) {
            Log.logError(TAG, "could not save crash: " + t);
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        } else {
            // With no earlier handler the process is killed directly; exit code 10 follows.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }

    private void saveCrashInfo(Thread thread, Throwable ex) throws Exception {
        // getExternalFilesDir returns null when external storage is not available.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, "crash");
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // Locale.US keeps the digits in the timestamp and file name ASCII.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        StringWriter stack = new StringWriter();
        ex.printStackTrace(new PrintWriter(stack));
        StringBuilder text = new StringBuilder()
                .append("time: ").append(time).append('\n')
                .append("thread: ").append(thread.getName()).append('\n')
                .append("version: ").append(Util.getVersionCode()).append('\n')
                .append("device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n')
                .append("android: ").append(Build.VERSION.RELEASE).append(" (").append(Build.VERSION.SDK_INT).append(")\n\n")
                .append(stack);
        try (FileWriter writer = new FileWriter(new File(dir, "crash_" + time + ".txt"))) {
            writer.write(text.toString());
        }
    }
}
