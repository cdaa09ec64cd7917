/*
 * Finds the vendor ROM once and caches it: MIUI and EMUI by their system properties, Flyme by the
 * build display string, and anything else as Other.
 */
package com.galmeto.kkcommon.util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells which vendor ROM the device runs, from its system properties.
 */
public class OSUtils {

    public enum ROM_TYPE {
        MIUI, Flyme, EMUI, Other
    }

    private static ROM_TYPE romType;

    /**
     * Synchronized so that concurrent first calls work out the type once; the checks run in order,
     * so a device with both a MIUI and an EMUI property counts as MIUI.
     */
    public static synchronized ROM_TYPE getRomType() {
        if (romType == null) {
            if (!TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"))) {
                romType = ROM_TYPE.MIUI;
            } else if (!TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"))) {
                romType = ROM_TYPE.EMUI;
            } else if (Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme")) {
                romType = ROM_TYPE.Flyme;
            } else {
                romType = ROM_TYPE.Other;
            }
        }
        return romType;
    }

    private static String getSystemProperty(String key) {
        try {
            // android.os.SystemProperties is hidden from the public SDK, so it is reached by
            // reflection; any failure counts as an unset property.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
