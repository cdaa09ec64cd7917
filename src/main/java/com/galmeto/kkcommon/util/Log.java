/*
 * A static logging layer over KKLog. Most methods drop null messages and print only when
 * ReleaseConfig reports debug enabled, and the short aliases forward to logDebug, logVerbose, i or
 * logError; w logs at info level. In preview builds, error logging also appends to an hourly file
 * under FileUtils.getDefaultPath()/kklog, where writeToFile and rotateLogFile share logStream and
 * logHour. Printing calls set a KKLog stack offset of 6 around the call and reset it afterwards.
 */
package com.galmeto.kkcommon.util;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kklog.KKLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Log {
    /**
     * An append stream to the current hour's file; it stays null until the first file write, or
     * after an open fails.
     */
    static FileOutputStream logStream;
    /**
     * It is used only inside the synchronized writeToFile.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss SSS");

    public static void logHttpReturn(String tag, String sInfo) {
        if (sInfo == null) {
            return;
        }

        // The offset is set before the debug check and reset afterwards, so it is reset even when
        // nothing prints.
        KKLog.setStackOffset(6);
        if (ReleaseConfig.isDebugEnabled()) {
            // It expects "httpreturn=<name>httpsplit<body>"; for example
            // "httpreturn=loginhttpsplit{...}" prints tag "httpTask login" with body "{...}".
            // Without "httpsplit", nothing is printed.
            if (sInfo.startsWith("httpreturn=")) {
                String subInfo = sInfo.substring("httpreturn=".length());
                String[] infoSplits = subInfo.split("httpsplit");
                if (infoSplits.length > 1) {
                    KKLog.printLong("httpTask " + infoSplits[0], infoSplits[1]);
                }
            } else {
                KKLog.info(tag, sInfo);
            }
        }
        KKLog.resetStackOffset();
    }

    public static void logVerbose(String tag, String sInfo) {
        if (sInfo == null) {
            return;
        }

        if (ReleaseConfig.isDebugEnabled()) {
            runLogged(() -> KKLog.verbose(tag, sInfo));
        }

    }

    /**
     * The hour (0 to 23) of the open log file; -1 means no file has been opened yet.
     */
    static int logHour = -1;

    /**
     * Opens a file when none is open and rotates when the hour changes: a write at 10:59 goes to
     * the "-10" file, and one at 11:00 finds 11 not equal to 10 and opens "-11". If the open
     * fails, the stream is null and the line is dropped.
     */
    private synchronized static void writeToFile(String tag, String sInfo) {
        if (logStream == null) {
            rotateLogFile();
        }
        Date date = new Date();
        if (getHourOfDay(date) != logHour) {
            rotateLogFile();
        }
        try {
            if (logStream != null) {
                logStream.write((dateFormat.format(date) + ":" + tag + ">" + sInfo + "\n").getBytes());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Files are named by date and hour, so all writes within one hour share a file and reopening
     * appends to it; the previous stream is flushed and closed first.
     */
    public static void rotateLogFile() {
        Date date = new Date();
        // Date.getHours and the Calendar in getHourOfDay both use the default time zone, so
        // writeToFile compares matching hours.
        logHour = date.getHours();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH");
        String format = simpleDateFormat.format(date);
        String dir = FileUtils.getDefaultPath() + "/kklog";
        File dirs = new File(dir);
        if (!dirs.exists() && !dirs.isDirectory()) {
            dirs.mkdirs();
        }
        String logName = dir + "/" + format;
        File newLogFile = new File(logName);
        if (!newLogFile.exists()) {
            try {
                newLogFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            if (logStream != null) {
                logStream.flush();
                logStream.close();
            }
            logStream = new FileOutputStream(new File(logName), true);
        } catch (Exception e) {
            e.printStackTrace();
            logStream = null;
        }
    }

    static void runLogged(Callback0 callable) {
        KKLog.setStackOffset(6);
        callable.invoke();
        KKLog.resetStackOffset();
    }

    public static void logDebug(String tag, String sInfo) {
        if (sInfo == null) {
            return;
        }

        if (ReleaseConfig.isDebugEnabled()) {
            runLogged(() -> KKLog.debug(tag, sInfo));
        }
    }

    public static void d(String tag, String sInfo) {
        logDebug(tag, sInfo);
    }

    public static void debug(String tag, String sInfo) {
        logDebug(tag, sInfo);
    }

    public static void print(String tag, String sInfo) {
        logDebug(tag, sInfo);
    }

    public static void v(String tag, String sInfo) {
        logVerbose(tag, sInfo);
    }

    /**
     * Info level; like logDebug it prints only when debug output is on.
     */
    public static void i(String tag, String sInfo) {
        if (sInfo != null && ReleaseConfig.isDebugEnabled()) {
            runLogged(() -> KKLog.info(tag, sInfo));
        }
    }

    public static void info(String tag, String sInfo) {
        i(tag, sInfo);
    }

    public static void logInfo(String tag, String sInfo) {
        i(tag, sInfo);
    }

    public static void w(String tag, String sInfo) {
        i(tag, sInfo);
    }

    public static void e(String tag, String sInfo) {
        logError(tag, sInfo);
    }

    /**
     * Debug output includes the throwable, but the file line records only the message.
     */
    public static void logErrorWithTrace(String tag, String sInfo, Throwable ex) {
        if (sInfo == null) {
            return;
        }

        if (ReleaseConfig.isDebugEnabled()) {
            runLogged(() -> KKLog.error(tag, sInfo, ex));
        }

        // File output depends only on isPreviewBuild and not on the debug switch.
        if (ReleaseConfig.isPreviewBuild) {
            writeToFile(tag, sInfo);
        }

    }

    public static void logError(String tag, String sInfo) {
        if (sInfo == null) {
            return;
        }

        if (ReleaseConfig.isDebugEnabled()) {
            runLogged(() -> KKLog.error(tag, sInfo));
        }

        if (ReleaseConfig.isPreviewBuild) {
            writeToFile(tag, sInfo);
        }
    }

    public static int getHourOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static void logDoTaskMsgIn(String tag, String sInfo) {
        if (sInfo == null) {
            return;
        }

        KKLog.setStackOffset(6);
        if (ReleaseConfig.isDebugEnabled()) {
            // Text after the "doTask->msgIn " prefix is printed in full between start and end
            // banner lines.
            if (sInfo.startsWith("doTask->msgIn ")) {
                KKLog.info(tag, "============doTask->msgIn  start===========");
                KKLog.printLong(tag, sInfo.substring("doTask->msgIn ".length()));
                KKLog.info(tag, "============doTask->msgIn  end===========");
            } else {
                KKLog.info(tag, sInfo);
            }

        }

        KKLog.resetStackOffset();
    }
}
