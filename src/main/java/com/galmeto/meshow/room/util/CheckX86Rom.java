package com.galmeto.meshow.room.util;

import android.os.Build;

import com.galmeto.kkcommon.Global;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

/**
 * Finds out whether the rom runs on an x86/x64 cpu (an emulator or an Intel device), also when the
 * app runs through an ARM translation layer and the ABI list shows only ARM.
 */
public class CheckX86Rom {

    private CheckX86Rom() {
    }

    /** Sets Global.isX86 when the ABI list or /proc/cpuinfo shows an x86 cpu; returns the result. */
    public static boolean check() {
        boolean x86 = false;
        String[] abis = Build.VERSION.SDK_INT >= 21 ? Build.SUPPORTED_ABIS : new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        for (String abi : abis) {
            if (abi != null && abi.contains("x86")) {
                x86 = true;
                break;
            }
        }
        if (!x86) {
            x86 = cpuInfoShowsIntel();
        }
        if (x86) {
            Global.isX86 = true;
        }
        return x86;
    }

    private static boolean cpuInfoShowsIntel() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String lower = line.toLowerCase(Locale.US);
                if (lower.startsWith("vendor_id") && lower.contains("intel")
                        || lower.contains("genuineintel") || lower.contains("authenticamd")) {
                    return true;
                }
            }
        } catch (IOException ignore) {
        }
        return false;
    }
}
