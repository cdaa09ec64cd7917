package com.galmeto.kklog;

import android.util.Log;

import com.galmeto.kklog.log.BaseLog;
import com.galmeto.kklog.log.FileLog;

/**
 * App logger. Each line is prefixed with the call site taken from the stack; the stack offset
 * says which frame of Thread.getStackTrace() that is (the default is the direct caller of the
 * KKLog method, wrappers raise it while they log). Output goes to logcat when enabled and to a
 * file per day when a log directory is set.
 */
public final class KKLog {

    public static final String LINE_SEPARATOR = System.getProperty("line.separator", "\n");

    /**
     * Index of the direct caller: VMStack, Thread.getStackTrace, callSite, print, public method.
     */
    private static final int DEFAULT_STACK_OFFSET = 5;

    private static final int VERBOSE = 1;
    private static final int DEBUG = 2;
    private static final int INFO = 3;
    private static final int ERROR = 5;

    private static volatile boolean showLog = false;

    private static volatile boolean writeFile = false;

    private static volatile String logDir;

    private static final ThreadLocal<Integer> stackOffset = new ThreadLocal<>();

    private KKLog() {
    }

    public static void init(boolean showLog, boolean writeFile, String logDir) {
        configure(showLog, writeFile, logDir);
    }

    /**
     * @param showLog   print to logcat
     * @param writeFile also append to a file per day in logDir
     * @param logDir    directory of the log files, ending with a separator; null writes no file
     */
    public static void configure(boolean showLog, boolean writeFile, String logDir) {
        KKLog.showLog = showLog;
        KKLog.writeFile = writeFile;
        KKLog.logDir = logDir;
    }

    /**
     * Sets the stack frame reported as call site for the following calls on this thread.
     */
    public static void setStackOffset(int offset) {
        stackOffset.set(offset);
    }

    public static void resetStackOffset() {
        stackOffset.remove();
    }

    public static void verbose(String tag, String msg) {
        print(VERBOSE, tag, msg, null, false);
    }

    public static void debug(String tag, String msg) {
        print(DEBUG, tag, msg, null, false);
    }

    public static void info(String tag, String msg) {
        print(INFO, tag, msg, null, false);
    }

    public static void error(String tag, String msg) {
        print(ERROR, tag, msg, null, false);
    }

    public static void error(String tag, String msg, Throwable tr) {
        print(ERROR, tag, msg, tr, false);
    }

    /**
     * Prints a message of any length, split in pieces that logcat does not cut.
     */
    public static void printLong(String tag, String msg) {
        print(INFO, tag, msg, null, true);
    }

    private static void print(int level, String tag, String msg, Throwable tr, boolean chunked) {
        if (!showLog && !writeFile) {
            return;
        }
        String line = callSite() + String.valueOf(msg);
        if (tr != null) {
            line = line + LINE_SEPARATOR + Log.getStackTraceString(tr);
        }
        if (showLog) {
            if (chunked) {
                BaseLog.printChunked(level, tag, line);
            } else {
                switch (level) {
                    case VERBOSE:
                        Log.v(tag, line);
                        break;
                    case DEBUG:
                        Log.d(tag, line);
                        break;
                    case INFO:
                        Log.i(tag, line);
                        break;
                    default:
                        Log.e(tag, line);
                        break;
                }
            }
        }
        writeToFile(tag, line);
    }

    private static void writeToFile(String tag, String line) {
        String dir = logDir;
        if (writeFile && dir != null) {
            FileLog.writeLog(dir, tag, ": " + line);
        }
    }

    private static String callSite() {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        Integer offset = stackOffset.get();
        int index = offset == null ? DEFAULT_STACK_OFFSET : offset;
        if (index < 0 || index >= trace.length) {
            return "";
        }
        StackTraceElement element = trace[index];
        return "(" + element.getFileName() + ":" + element.getLineNumber() + ")#" + element.getMethodName() + " ";
    }
}
