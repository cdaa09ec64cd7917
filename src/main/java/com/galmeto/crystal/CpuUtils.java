/*
 * Computes CPU load as the difference between two samples: each call reads the current counters,
 * compares them with the ones stored by the previous call, then stores the new ones. The app's
 * counters are per instance and start at construction. The system's counters are static, so all
 * instances share them and the first system call returns 0.
 */
package com.galmeto.crystal;

import android.os.Process;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * CPU usage in percent since the previous call: the app's own share from its CPU time, the
 * system's from /proc/stat (0 where the system does not expose it).
 */
class CpuUtils {

    private static long lastSystemTotal;
    private static long lastSystemIdle;

    private long lastAppCpuTime = Process.getElapsedCpuTime();
    private long lastWallTime = SystemClock.elapsedRealtime();

    synchronized float getAppCpuUsage() {
        long cpuTime = Process.getElapsedCpuTime();
        long wallTime = SystemClock.elapsedRealtime();
        long cpuDelta = cpuTime - lastAppCpuTime;
        // Wall time is scaled by the core count so the figure is a share of the whole machine:
        // 1000 ms of CPU over 1000 ms on 4 cores gives 25.
        long wallDelta = (wallTime - lastWallTime) * Runtime.getRuntime().availableProcessors();
        lastAppCpuTime = cpuTime;
        lastWallTime = wallTime;
        if (wallDelta <= 0) {
            return 0f;
        }
        return Math.min(100f, cpuDelta * 100f / wallDelta);
    }

    static synchronized float getSystemCpuUsage() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"))) {
            String line = reader.readLine();
            if (line == null || !line.startsWith("cpu")) {
                return 0f;
            }
            String[] parts = line.trim().split("\\s+");
            long total = 0;
            for (int i = 1; i < parts.length; i++) {
                total += Long.parseLong(parts[i]);
            }
            // idle plus iowait
            long idle = Long.parseLong(parts[4]) + (parts.length > 5 ? Long.parseLong(parts[5]) : 0);
            long totalDelta = total - lastSystemTotal;
            long idleDelta = idle - lastSystemIdle;
            boolean first = lastSystemTotal == 0;
            lastSystemTotal = total;
            lastSystemIdle = idle;
            if (first || totalDelta <= 0) {
                return 0f;
            }
            // This is the busy share of all ticks: a total delta of 1000 with an idle delta of 750
            // gives 25.
            return (totalDelta - idleDelta) * 100f / totalDelta;
        } catch (Exception e) {
            return 0f;
        }
    }
}
