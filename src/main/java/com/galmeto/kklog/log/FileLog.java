/*
 * Appends tagged log lines to a file in a caller-given directory, named from
 * KKLogUtil.getCurrentDate() plus ".log". writeLog makes sure the directory exists and builds the
 * path. appendLine writes one UTF-8 line in append mode. Whenever appendLine has to create a new
 * file, it also sweeps the directory through deleteExpiredLogs, which removes files
 * KKLogUtil.isExpired reports as old. Write failures are printed and swallowed rather than thrown.
 */
package com.galmeto.kklog.log;

import androidx.annotation.NonNull;

import com.galmeto.kklog.util.KKLogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class FileLog {

    // 删除过期的日志文件
    private static void deleteExpiredLogs(File[] logFiles) {
        for (File logFile : logFiles) {
            String logFileName = logFile.getName();//文件名称
            // Only names containing ".log" are considered; the text before the first dot is handed
            // to KKLogUtil.isExpired, so for "X.log" it checks "X".
            if (logFileName.contains(".log")) {
                String time = logFileName.substring(0, logFileName.indexOf("."));
                // isFile keeps a directory with a matching name from being deleted.
                if (KKLogUtil.isExpired(time) &&  logFile.isFile()) {
                    logFile.delete();
                }
            }
        }
    }

    private static boolean appendLine(File dir, @NonNull String filePath, String message) {
        File logFile = new File(filePath);
        if (!logFile.exists()) {
            try {
                // Cleanup runs only here, once each time a new log file is created, not on every
                // write.
                logFile.createNewFile();
                deleteExpiredLogs(dir.listFiles());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        boolean success = false;
        try {
            // The true flag opens in append mode, so earlier lines in the same file are kept.
            FileOutputStream fos = new FileOutputStream(logFile, true);
            try {
                OutputStreamWriter out = new OutputStreamWriter(fos, "UTF-8");
                // Each entry ends with CRLF, giving one line per call.
                message += "\r\n";
                out.write(message);
                out.flush();
            } finally {
                // Closing in finally releases the file even when write or flush throws; the writer
                // on top is flushed before this point.
                fos.close();
            }
            // Reached only when write, flush and close all succeed, so the result tells whether
            // the line landed.
            success = true;
        } catch (FileNotFoundException fileNotFoundException) {
            fileNotFoundException.printStackTrace();
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            unsupportedEncodingException.printStackTrace();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return success;
    }

    private static String getLogFileName() {
        return KKLogUtil.getCurrentDate() + ".log";
    }

    public static void writeLog(String logDirPath, String tag, String message) {
        File file = new File(logDirPath);
        if (!file.exists()) {//目录不存在，需要创建
            file.mkdirs();
        }
        // The directory path is joined with no separator, so logDirPath must end with one, e.g.
        // "logs/" followed by the file name.
        String filePath = logDirPath + getLogFileName();
        // Tag and message are joined with nothing between them, and the boolean result of
        // appendLine is dropped.
        String buffer = tag + message;
        appendLine(file, filePath, buffer);
    }

}
