/*
 * Reports whether the process can be debugged or is being debugged. It checks the application's
 * debuggable flag first, then the TracerPid entry in its own /proc status file, and either check
 * returning true is enough.
 */
package com.galmeto.meshow;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Locale;

public class DebuggerUtils {

    public static boolean isDebuggerAttached(Context context) {
        if (isDebuggable(context)) {
            return true;
        }
        if (isTracerAttached()) {
            return true;
        }
        return false;
    }

    /**
     * 【检测Debugger】
     * 读取 /proc/&lt;pid&gt;/status 中的 TracerPid，非0表示进程正被跟踪.
     *
     * @return 是否被调试
     */
    private static boolean isTracerAttached() {
        String status = String.format(
                Locale.US,
                "/proc/%d/status",
                android.os.Process.myPid());

        File f = new File(status);
        try (BufferedReader reader = new BufferedReader(new FileReader(f))) {
            String line = "";
            while ((line = reader.readLine()) != null) {
                if (line.contains("TracerPid")) {
                    // A line such as TracerPid:\t1234 splits into two parts. The trimmed second
                    // part is parsed, and any non-zero value counts as traced.
                    String[] lines = line.split(":");
                    if (lines.length == 2 && Integer.parseInt(lines[1].trim()) != 0) {
                        return true;
                    }
                }
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 【检测是否设置了Debuggable】
     *
     * @param context 上下文
     * @return 是否可以Debug
     */
    public static boolean isDebuggable(Context context) {
        // Any failure while reading the application info is swallowed and reported as false.
        try {
            boolean debuggable = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));

            if (debuggable) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }
}
